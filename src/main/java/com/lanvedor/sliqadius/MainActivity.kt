/*
 * Runs a single-screen chat client that sends the conversation to a chat-completions HTTP endpoint
 * and shows the replies. MainActivity keeps all UI state in Compose state fields, so Screen, Chat
 * and KeyDialog redraw when send, newChat or the dialog changes them. A send call takes the input
 * and picked image, appends the user message, then posts the request on a background thread and
 * hands the result back through runOnUiThread. The API key lives in private shared preferences and
 * only KeyDialog writes it; without a key, send does not start and opens that dialog instead.
 */
package com.lanvedor.sliqadius

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.*
import androidx.compose.ui.unit.dp
import org.json.*
import java.net.*
import java.util.Base64
import java.util.Locale
import kotlin.concurrent.thread

private const val APP_NAME = "Sliqadius"

private const val API_URL = "https://api.groq.com/openai/v1/chat/completions"
private const val KEY_URL = "https://console.groq.com/keys"
private const val BILLING_URL = "https://console.groq.com/settings/billing"

private const val FAST_MODEL = "openai/gpt-oss-20b"
private const val SMART_MODEL = "openai/gpt-oss-120b"
private const val VISION_MODEL = "qwen/qwen3.6-27b"

/**
 * Lowercased with Locale.ROOT so the match in stringsForLanguage does not depend on the current
 * locale's casing rules; for example, a German device gives "de".
 */
internal fun systemLanguageCode(): String {
    return Locale.getDefault().language.lowercase(Locale.ROOT)
}

/**
 * The English name, for example "German", goes into the system prompt that send builds.
 */
internal fun systemLanguageName(): String {
    return Locale.getDefault().getDisplayLanguage(Locale.ENGLISH)
}

/**
 * Each branch passes thirteen strings to UiStrings by position, so all branches must keep the same
 * order. Any language code not listed falls back to the English set.
 */
internal fun stringsForLanguage(language: String): UiStrings {
    return when (language) {
        "de" -> UiStrings("Neuer Chat", "API-Key ändern", "Nachricht an Sliqadius", "Sliqadius kann Fehler machen. Wichtige Informationen bitte prüfen.", "Was kann ich für dich tun?", "Schreib eine Nachricht oder füge mit + ein Bild hinzu.", "Bild ausgewählt", "Sliqadius denkt", "Schnell", "Mittel", "Schlau", "Bild auswählen", "Was ist auf diesem Bild zu sehen?")
        "es" -> UiStrings("Nuevo chat", "Cambiar clave API", "Mensaje para Sliqadius", "Sliqadius puede cometer errores. Comprueba la información importante.", "¿En qué puedo ayudarte?", "Escribe un mensaje o añade una imagen con +.", "Imagen seleccionada", "Sliqadius está pensando", "Rápido", "Medio", "Inteligente", "Elegir imagen", "¿Qué aparece en esta imagen?")
        "fr" -> UiStrings("Nouveau chat", "Modifier la clé API", "Message à Sliqadius", "Sliqadius peut faire des erreurs. Vérifiez les informations importantes.", "Que puis-je faire pour vous ?", "Écrivez un message ou ajoutez une image avec +.", "Image sélectionnée", "Sliqadius réfléchit", "Rapide", "Moyen", "Intelligent", "Choisir une image", "Que montre cette image ?")
        "it" -> UiStrings("Nuova chat", "Cambia chiave API", "Messaggio a Sliqadius", "Sliqadius può commettere errori. Verifica le informazioni importanti.", "Come posso aiutarti?", "Scrivi un messaggio o aggiungi un'immagine con +.", "Immagine selezionata", "Sliqadius sta pensando", "Veloce", "Medio", "Intelligente", "Scegli immagine", "Cosa c'è in questa immagine?")
        "pt" -> UiStrings("Novo chat", "Alterar chave API", "Mensagem para Sliqadius", "Sliqadius pode cometer erros. Verifique informações importantes.", "Como posso ajudar?", "Escreva uma mensagem ou adicione uma imagem com +.", "Imagem selecionada", "Sliqadius está pensando", "Rápido", "Médio", "Inteligente", "Escolher imagem", "O que aparece nesta imagem?")
        "nl" -> UiStrings("Nieuwe chat", "API-sleutel wijzigen", "Bericht aan Sliqadius", "Sliqadius kan fouten maken. Controleer belangrijke informatie.", "Waarmee kan ik je helpen?", "Schrijf een bericht of voeg met + een afbeelding toe.", "Afbeelding geselecteerd", "Sliqadius denkt", "Snel", "Gemiddeld", "Slim", "Afbeelding kiezen", "Wat staat er op deze afbeelding?")
        "tr" -> UiStrings("Yeni sohbet", "API anahtarını değiştir", "Sliqadius'a mesaj", "Sliqadius hata yapabilir. Önemli bilgileri kontrol edin.", "Sana nasıl yardımcı olabilirim?", "Bir mesaj yaz veya + ile görsel ekle.", "Görsel seçildi", "Sliqadius düşünüyor", "Hızlı", "Orta", "Akıllı", "Görsel seç", "Bu görselde ne var?")
        "ru" -> UiStrings("Новый чат", "Изменить API-ключ", "Сообщение Sliqadius", "Sliqadius может ошибаться. Проверяйте важную информацию.", "Чем я могу помочь?", "Напишите сообщение или добавьте изображение кнопкой +.", "Изображение выбрано", "Sliqadius думает", "Быстро", "Средне", "Умно", "Выбрать изображение", "Что изображено на этой картинке?")
        "pl" -> UiStrings("Nowy czat", "Zmień klucz API", "Wiadomość do Sliqadius", "Sliqadius może popełniać błędy. Sprawdzaj ważne informacje.", "W czym mogę pomóc?", "Napisz wiadomość lub dodaj obraz przyciskiem +.", "Wybrano obraz", "Sliqadius myśli", "Szybki", "Średni", "Mądry", "Wybierz obraz", "Co znajduje się na tym obrazie?")
        "ja" -> UiStrings("新しいチャット", "APIキーを変更", "Sliqadiusにメッセージ", "Sliqadiusは間違えることがあります。重要な情報は確認してください。", "何をお手伝いできますか？", "メッセージを書くか、+で画像を追加してください。", "画像を選択しました", "Sliqadiusが考えています", "高速", "標準", "賢い", "画像を選択", "この画像には何が写っていますか？")
        "ko" -> UiStrings("새 채팅", "API 키 변경", "Sliqadius에게 메시지", "Sliqadius는 실수할 수 있습니다. 중요한 정보는 확인하세요.", "무엇을 도와드릴까요?", "메시지를 쓰거나 +로 이미지를 추가하세요.", "이미지 선택됨", "Sliqadius가 생각 중", "빠름", "중간", "스마트", "이미지 선택", "이 이미지에 무엇이 있나요?")
        "zh" -> UiStrings("新聊天", "更改 API 密钥", "给 Sliqadius 发消息", "Sliqadius 可能会出错。请核实重要信息。", "我能帮你做什么？", "输入消息或用 + 添加图片。", "已选择图片", "Sliqadius 正在思考", "快速", "中等", "聪明", "选择图片", "这张图片里有什么？")
        else -> UiStrings("New Chat", "Change API Key", "Message Sliqadius", "Sliqadius can make mistakes. Check important information.", "How can I help you?", "Write a message or add an image with +.", "Image selected", "Sliqadius is thinking", "Fast", "Medium", "Smart", "Choose image", "What is shown in this image?")
    }
}

/**
 * A fixed palette shared by the theme in Screen and by the bubbles and texts in Chat.
 */
internal val Bg = Color(0xFF1F2023)
internal val Sidebar = Color(0xFF151619)
internal val UserBubble = Color(0xFF2B2D31)
internal val AssistantBubble = Color(0xFF242529)
internal val Composer = Color(0xFF2A2C30)
internal val PrimaryText = Color(0xFFF1F1F1)
internal val SecondaryText = Color(0xFF999AA0)

/**
 * The request code that ties the image picker launched in Chat to its result in onActivityResult.
 */
private const val PICK_IMAGE = 1

class MainActivity : ComponentActivity() {
    /**
     * Resolved once, when the activity is constructed, so the strings follow the locale this
     * instance was created under.
     */
    private val s = stringsForLanguage(systemLanguageCode())
    /**
     * A getter, so each use looks the preferences up again. It is only read from callbacks and
     * send, after the activity has a context.
     */
    private val prefs get() = getSharedPreferences("sliqadius", MODE_PRIVATE)
    /**
     * Newest session first: newChat inserts at index 0, so every existing index shifts by one.
     */
    private val sessions = mutableStateListOf<ChatSession>()
    /**
     * The index into sessions of the chat that is shown and sent to.
     */
    private var current by mutableStateOf(0)
    private var input by mutableStateOf("")
    private var image by mutableStateOf<Uri?>(null)
    private var mode by mutableStateOf(AiMode.FAST)
    /**
     * Holds the thinking text while a request runs, then the error message when it fails, or null
     * when it succeeds.
     */
    private var status by mutableStateOf<String?>(null)
    private var sidebar by mutableStateOf(false)
    /**
     * Null hides the key dialog; otherwise it holds the text being edited in it.
     */
    private var keyDialog by mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creates the first session before composition, because Chat reads sessions[current] and
        // would fail on an empty list.
        newChat()
        setContent { Screen() }
    }

    @Composable
    private fun Screen() = MaterialTheme(darkColorScheme(PrimaryText, onSurface = PrimaryText, surface = Bg, surfaceContainerHighest = Composer)) {
        Surface {
            Row {
                // Clicking an entry only changes current; the sidebar stays open until the menu
                // button is pressed again.
                if (sidebar) Column(Modifier.fillMaxHeight().background(Sidebar).padding(8.dp)) {
                    TextButton(::newChat) { Text(s.newChat) }
                    // Prefills the dialog with the stored key, or with empty text when no key is
                    // stored.
                    TextButton({ keyDialog = prefs.getString("api_key", "") }) { Text(s.changeApiKey) }
                    sessions.forEachIndexed { i, it -> TextButton({ current = i }) { Text(it.title) } }
                }
                Chat()
            }
        }
        keyDialog?.let { KeyDialog(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick or any other result leaves the selected image unchanged.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) image = data?.data
    }

    private fun newChat() {
        // The id is the list size before the insert, so ids run 0, 1, 2 as chats are added and
        // stay distinct while nothing is removed.
        sessions.add(0, ChatSession("${sessions.size}", s.newChat, mutableStateListOf()))
        current = 0
    }

    private fun send() {
        val img = image
        // Empty input is allowed only with an image, which then gets the default image prompt.
        // With neither, the call returns and nothing changes.
        val text = input.trim().ifEmpty { if (img == null) return else s.imagePrompt }
        // Without a stored key, the dialog opens empty and the draft text and image stay in place
        // for a retry.
        val key = prefs.getString("api_key", null) ?: return run { keyDialog = "" }
        val session = sessions[current]
        // The first message names the chat after its first line, so "Hi\nthere" becomes "Hi". copy
        // shares the same messages list, so later appends through the local session still reach
        // the entry now in the list.
        if (session.messages.isEmpty()) sessions[current] = session.copy(title = text.lines()[0])
        // An image always selects the vision model. Otherwise FAST uses the fast model, and MEDIUM
        // and SMART share the larger one. reasoning_effort follows the mode ordinal (FAST low,
        // MEDIUM medium, SMART high), and putOpt leaves it out when an image is attached. For
        // example, MEDIUM without an image sends the larger model with "medium".
        val request = JSONObject().put("model", if (img != null) VISION_MODEL else if (mode == AiMode.FAST) FAST_MODEL else SMART_MODEL)
            .putOpt("reasoning_effort", listOf("low", "medium", "high")[mode.ordinal].takeIf { img == null })
        // Built before the new message is appended, so it holds the language instruction plus
        // earlier turns as plain text only. Images from earlier turns are not sent again.
        val history = listOf(mapOf("role" to "system", "content" to "Answer in ${systemLanguageName()}.")) +
            session.messages.map { mapOf("role" to it.role, "content" to it.content) }
        session.messages += ChatMessage("user", text, img?.toString())
        // The draft is cleared before the request runs, so a failed request does not bring it
        // back.
        input = ""
        image = null
        status = s.thinking
        // File and network reads run off the main thread. session is captured here, so the reply
        // lands in the chat it was sent from even if the user switches chats meanwhile.
        thread {
            // Any exception in this block, from reading the image to parsing the JSON, becomes a
            // failed Result whose message is shown as the status.
            val reply = runCatching {
                // With an image, the user turn becomes a text part plus a base64 data URL of the
                // whole file. image/jpeg is assumed when the resolver reports no type.
                val content = if (img == null) text else listOf(mapOf("type" to "text", "text" to text), mapOf("type" to "image_url",
                    "image_url" to mapOf("url" to "data:${contentResolver.getType(img) ?: "image/jpeg"};base64," +
                        Base64.getEncoder().encodeToString(contentResolver.openInputStream(img)!!.use { it.readBytes() }))))
                // A stored api_url preference, if present, replaces the default endpoint.
                val c = URL(prefs.getString("api_url", API_URL)).openConnection() as HttpURLConnection
                c.doOutput = true
                c.setRequestProperty("Content-Type", "application/json")
                c.setRequestProperty("Authorization", "Bearer $key")
                // The request is completed here with the full message array: the history followed
                // by the new user turn.
                c.outputStream.write(request.put("messages", JSONArray(history + mapOf("role" to "user", "content" to content)))
                    .toString().toByteArray())
                val code = c.responseCode
                // The error stream is tried first and the normal stream otherwise, so one read
                // covers both failed and successful responses.
                val answer = (c.errorStream ?: c.inputStream).reader().readText()
                // For codes above 299, the error.message field of the body becomes the exception
                // text. When the body lacks that field, the text falls back to the code, for
                // example "HTTP 401".
                if (code > 299) error(runCatching { JSONObject(answer).getJSONObject("error")["message"] }.getOrDefault("HTTP $code"))
                // Only the content of the first choice's message is kept.
                JSONObject(answer).getJSONArray("choices").getJSONObject(0).getJSONObject("message")["content"] as String
            }
            // The results are written to Compose state on the main thread. Success clears the
            // status to null and appends the assistant message.
            runOnUiThread {
                status = reply.exceptionOrNull()?.message
                reply.onSuccess { session.messages += ChatMessage("assistant", it) }
            }
        }
    }

    @Composable
    private fun Chat() = Column(Modifier.padding(12.dp)) {
        Row {
            TextButton({ sidebar = !sidebar }) { Text("☰") }
            Text(APP_NAME)
        }
        // Takes the height left between the header and the composer, and scrolls on its own.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            val messages = sessions[current].messages
            if (messages.isEmpty()) {
                Text(s.emptyTitle)
                Text(s.emptySubtitle, color = SecondaryText)
            }
            // The role picks the bubble color: user messages get one shade, and every other role
            // gets the assistant shade.
            for (m in messages) Text(m.content, Modifier.padding(4.dp).background(if (m.role == "user") UserBubble else AssistantBubble).padding(10.dp))
            status?.let { Text(it, color = SecondaryText) }
        }
        if (image != null) Text(s.imageSelected, color = SecondaryText)
        Row {
            // Opens the system picker for any image type; the chosen URI arrives in
            // onActivityResult.
            TextButton({ startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE) },
                Modifier.semantics { contentDescription = s.chooseImage }) { Text("+") }
            TextField(input, { input = it }, Modifier.weight(1f), placeholder = { Text(s.messagePlaceholder) })
            TextButton(::send) { Text("↑") }
        }
        Row {
            // Labels map to fast, medium and smart by ordinal, so the enum order and this list
            // must stay aligned. The selected mode is drawn in the primary color.
            for (m in AiMode.entries) TextButton({ mode = m }) {
                Text(listOf(s.fast, s.medium, s.smart)[m.ordinal], color = if (m == mode) PrimaryText else SecondaryText)
            }
        }
        Text(s.disclaimer, color = SecondaryText)
    }

    @Composable
    private fun KeyDialog(key: String) = AlertDialog({ keyDialog = null }, {
        // Blank text leaves any stored key untouched; otherwise the trimmed key is saved. Either
        // way the dialog closes.
        TextButton({ if (key.isNotBlank()) prefs.edit().putString("api_key", key.trim()).apply(); keyDialog = null }) { Text("OK") }
    }, dismissButton = { TextButton({ keyDialog = null }) { Text("✕") } }, title = { Text(s.changeApiKey) }, text = {
        Column {
            // Edits go straight into keyDialog, which both holds the draft and keeps the dialog
            // open.
            TextField(key, { keyDialog = it })
            // Each link opens in whichever app handles ACTION_VIEW for it.
            for (url in listOf(KEY_URL, BILLING_URL)) Text(url, Modifier.clickable {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }.padding(4.dp), Color(0xFF8AB4F8))
        }
    })
}
