package app.perch.core.data.remote

/** Who this client speaks as on the chat socket: author id and display name. */
data class ChatIdentity(
    val id: String,
    val name: String,
)
