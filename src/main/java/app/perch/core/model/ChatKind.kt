/*
 * Lists the four kinds a Chat row's kind field can take.
 */
package app.perch.core.model

import kotlinx.serialization.Serializable

/**
 * Needed so the serializable Chat can encode its kind.
 */
@Serializable
enum class ChatKind { Bot, Group, Direct, Hotline }
