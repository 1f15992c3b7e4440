/*
 * One chat entry: speaker role, text, and the URI of an optional picked image.
 */
package com.lanvedor.sliqadius

data class ChatMessage(
    val role: String,
    val content: String,
    val imageUri: String? = null
)
