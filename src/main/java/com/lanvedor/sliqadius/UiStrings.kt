/*
 * Groups the thirteen text labels the chat screen shows into one immutable value with data-class
 * equality and copy.
 */
package com.lanvedor.sliqadius

data class UiStrings(
    val newChat: String, val changeApiKey: String, val messagePlaceholder: String, val disclaimer: String,
    val emptyTitle: String, val emptySubtitle: String, val imageSelected: String, val thinking: String,
    val fast: String, val medium: String, val smart: String, val chooseImage: String, val imagePrompt: String
)
