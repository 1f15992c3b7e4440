/*
 * Defines the three response modes the user can pick on the chat screen.
 */
package com.lanvedor.sliqadius

enum class AiMode { FAST, MEDIUM, SMART }
