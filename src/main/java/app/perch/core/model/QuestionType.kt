/*
 * Enumerates question kinds, each bound by @SerialName to a lowercase serialized name.
 */
package app.perch.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class QuestionType {
    /**
     * Renaming a Kotlin constant keeps the encoded form, but editing a SerialName string changes
     * what is written and read.
     */
    @SerialName("single_choice") SingleChoice,
    @SerialName("multiple_choice") MultipleChoice,
    @SerialName("dropdown") Dropdown,
    @SerialName("text") Text,
    @SerialName("rating") Rating,
    @SerialName("matrix") Matrix,
    @SerialName("nps") Nps,
    @SerialName("date") Date,
    @SerialName("contact") Contact,
}
