package app.perch.core.data

import java.security.MessageDigest

/**
 * Stable digest of [value]: SHA-256 over its UTF-8 bytes, as 64 lowercase hex characters. Callers
 * join their parts with `|` before hashing, so equal parts always give the same digest.
 */
fun surveyDigest(value: String): String =
    MessageDigest.getInstance("SHA-256")
        .digest(value.encodeToByteArray())
        .joinToString("") { byte -> (byte.toInt() and 0xFF).toString(16).padStart(2, '0') }
