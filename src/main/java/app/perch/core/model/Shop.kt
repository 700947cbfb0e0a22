/*
 * Finds ids of an item's option selections that are missing, disallowed or unknown.
 */
package app.perch.core.model

internal fun ShopItem.invalidOptionIds(selectedOptions: Map<String, String>): List<String> {
    // Fails required-but-unselected options and selections outside the option's allowed values.
    val invalidKnownOptions = options.filter { option ->
        val value = selectedOptions[option.id]
        (option.required && value == null) || (value != null && value !in option.values)
    }.map { it.id }
    val unknownOptionIds = selectedOptions.keys.filter { optionId ->
        options.none { it.id == optionId }
    }
    return (invalidKnownOptions + unknownOptionIds).distinct()
}
