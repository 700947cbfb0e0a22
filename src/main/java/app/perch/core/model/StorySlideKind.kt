/*
 * Names the three slide kinds, which kotlinx serialization encodes by constant name.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class StorySlideKind {
    Cover,
    Text,
    Poll,
}
