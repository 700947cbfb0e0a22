/*
 * Lists three feed tabs; kotlinx.serialization encodes each by its constant name.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class FeedTab { News, Blogs, Recognition }
