/*
 * Drives MainActivity under Robolectric against a local server whose replies echo the request.
 * start stores the server URL and key, builds the activity and renders the composable it gave
 * setContent. send types into the first editable field and presses ↑. await pumps the main looper
 * while polling for text. RunApp shows the same UI in a desktop window.
 */
package com.lanvedor.sliqadius

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.activity.compose.ContentHolder
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.window.*
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.util.Locale
import kotlin.concurrent.thread

private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("sliqadius", 0)

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rule = createComposeRule()
    // JUnit makes a new instance for each test, so each test gets its own server on a free port.
    private val url = startChatServer()

    private fun start(key: String? = "k") = Robolectric.buildActivity(MainActivity::class.java).also {
        // The prefs are committed before setup so onCreate can read them, and a null key removes
        // api_key.
        prefs.edit().putString("api_url", url).putString("api_key", key).commit()
    }.setup().get().also { rule.setContent { ContentHolder.content!!() } }

    private fun node(text: String) = rule.onNodeWithText(text, substring = true)

    private fun send(text: String = "") {
        rule.onAllNodes(hasSetTextAction())[0].performTextInput(text)
        node("↑").performClick()
    }

    // Robolectric leaves queued main-thread work waiting, so each poll idles the looper before
    // looking for the text, for up to 10 seconds.
    private fun await(text: String) = rule.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun showsScreenInDeviceLanguage() {
        Locale.setDefault(Locale.GERMAN)
        start()
        node("Was kann ich für dich tun?").assertExists()
    }

    @Test fun chatsInEachModeAndSession() {
        start()
        send()
        node("thinking").assertDoesNotExist()
        send("Hello")
        node("thinking").assertExists()
        // The echo reads model, effort and message count, so the default mode sent gpt-oss-20b at
        // low effort with two messages.
        await("openai/gpt-oss-20b low 2: Hello")
        node("Smart").performClick()
        send("Again")
        // After Smart, the model and effort change, and a count of 4 shows the earlier turn of
        // this session is sent again.
        await("openai/gpt-oss-120b high 4: Again")
        node("☰").performClick()
        node("New Chat").performClick()
        // A wrong path makes the server answer 404 with Unknown path, which must appear while no
        // reply to Oops does.
        prefs.edit().putString("api_url", "$url/x").commit()
        send("Oops")
        await("Unknown path")
        node(": Oops").assertDoesNotExist()
        node("Hello").performClick()
        rule.onAllNodesWithText("Oops").assertCountEquals(1)
    }

    @Test fun asksForKeyAndOpensConsoleLinks() {
        val activity = start(null)
        send("Hi")
        node("thinking").assertDoesNotExist()
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("sk-1")
        node("OK").performClick()
        send()
        await(": Hi")
        node("☰").performClick()
        node("Change API Key").performClick()
        for (link in listOf("https://console.groq.com/keys", "https://console.groq.com/settings/billing")) {
            node(link).performClick()
            assertEquals(link, shadowOf(activity).nextStartedActivity.dataString)
        }
    }

    @Test fun sendsPickedImageToVisionModel() {
        val activity = start()
        rule.onNodeWithContentDescription("Choose image").performClick()
        val uri = Uri.parse("content://pictures/1")
        shadowOf(activity.contentResolver).registerInputStream(uri, ByteArray(5).inputStream())
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, RESULT_OK, Intent().setData(uri))
        node("Image selected").assertExists()
        send()
        // The server splits the data URL on ':', ';' and ',' to report its MIME type and decoded
        // length, and none means no reasoning_effort was sent.
        await("qwen/qwen3.6-27b none 2: What is shown in this image? (image/jpeg, 5 bytes)")
        node("Image selected").assertDoesNotExist()
    }
}

@RunWith(RobolectricTestRunner::class)
class RunApp {
    @Test fun run() {
        prefs.edit().putString("api_url", startChatServer()).commit()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        System.setProperty("java.awt.headless", "false")
        var open = true
        // With false, closing the window does not exit the JVM; it only clears open so the loop
        // below ends.
        thread { application(false) { Window({ open = false }, title = "Sliqadius") { ContentHolder.content!!() } } }
        while (open) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
