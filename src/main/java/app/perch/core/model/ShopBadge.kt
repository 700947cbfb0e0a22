/*
 * Serializable set of three badge kinds, encoded by constant name.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class ShopBadge { New, Popular, Limited }
