package app.perch.core.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

// Bodies of the device endpoints of [RemotePerchApi] (/provision/*, /device/state).

/** Finishes provisioning of this device with the one-time code it was given. */
@Serializable
data class ProvisionCompleteRequest(
    val provisioningCode: String,
    val deviceId: String,
)

/** Asks for a new credential in place of [currentCredential]. */
@Serializable
data class DeviceCredentialRotateRequest(
    val deviceId: String,
    val currentCredential: String,
)

/** The credential the device uses from now on. */
@Serializable
data class DeviceCredentialResponse(
    val deviceId: String,
    val credential: String,
)

/** Device state uploaded as a JSON object. */
@Serializable
data class DeviceStateEnvelope(
    val deviceId: String,
    val state: JsonObject,
)

/** Server's answer to a state upload. */
@Serializable
data class DeviceSyncResponse(
    val status: String,
)
