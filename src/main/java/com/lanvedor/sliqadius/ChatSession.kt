/*
 * A conversation whose title and mutable message list the activity displays.
 */
package com.lanvedor.sliqadius

data class ChatSession(
    val id: String,
    val title: String,
    val messages: MutableList<ChatMessage>
)
