@file:JvmName("ProfileRepositoryKt")

package app.perch.core.data

/**
 * Renaming a key leaves values stored under the old one unread.
 */
private const val PhoneKey = "profile.phone"

private const val EmailKey = "profile.email"

private const val AboutKey = "profile.about"
