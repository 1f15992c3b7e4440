package com.lanvedor.sliqadius

import androidx.compose.ui.graphics.Color
import java.util.Locale

private const val APP_NAME = "Sliqadius"

/**
 * Chat-completions endpoint in the OpenAI-compatible request format.
 */
private const val API_URL = "https://api.groq.com/openai/v1/chat/completions"
/**
 * Console pages for a person to open, not API endpoints.
 */
private const val KEY_URL = "https://console.groq.com/keys"
private const val BILLING_URL = "https://console.groq.com/settings/billing"

/**
 * Model identifiers are sent verbatim and must match names the endpoint serves.
 */
private const val FAST_MODEL = "openai/gpt-oss-20b"
private const val SMART_MODEL = "openai/gpt-oss-120b"
/**
 * Separate model for image input; the text models above take no image.
 */
private const val VISION_MODEL = "qwen/qwen3.6-27b"

/**
 * Lowercasing under Locale.ROOT keeps case mapping independent of the device locale, such as
 * Turkish dotless i. The result is compared against codes like "de".
 */
internal fun systemLanguageCode(): String {
    return Locale.getDefault().language.lowercase(Locale.ROOT)
}

/**
 * Returns the name in English, e.g. "German" rather than "Deutsch", whatever the device locale is.
 */
internal fun systemLanguageName(): String {
    return Locale.getDefault().getDisplayLanguage(Locale.ENGLISH)
}

/**
 * Matches bare lowercase codes only, so regional tags must be reduced to the language first. Any
 * other value falls back to English.
 */
internal fun stringsForLanguage(language: String): UiStrings {
    // UiStrings takes 13 positional strings, and every row must keep the same order. Adding a
    // field means updating each language and the fallback.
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
 * ARGB hex with alpha 0xFF, so every palette colour is fully opaque.
 */
internal val Bg = Color(0xFF1F2023)
internal val Sidebar = Color(0xFF151619)
internal val UserBubble = Color(0xFF2B2D31)
internal val AssistantBubble = Color(0xFF242529)
internal val Composer = Color(0xFF2A2C30)
internal val PrimaryText = Color(0xFFF1F1F1)
internal val SecondaryText = Color(0xFF999AA0)
