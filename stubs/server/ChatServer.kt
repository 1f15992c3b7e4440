// Stand-in for the chat-completions endpoint (tests, start command): replies from the request.
package com.lanvedor.sliqadius

import com.sun.net.httpserver.HttpServer
import org.json.*
import java.net.InetSocketAddress
import java.util.Base64

fun startChatServer(): String {
    val path = "/openai/v1/chat/completions"
    val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/") { ex ->
        val (code, text) = when {
            ex.requestURI.path != path -> 404 to "Unknown path"
            // Unlike the real Groq endpoint, any non-blank bearer key passes here, and the reply
            // only echoes model, effort, message count and last text rather than generated output.
            ex.requestHeaders.getFirst("Authorization")?.substringAfter("Bearer ", "").isNullOrBlank() -> 401 to "No API key"
            else -> 200 to reply(JSONObject(ex.requestBody.reader().readText()))
        }
        val body = JSONObject.quote(text).let {
            if (code > 200) """{"error":{"message":$it}}""" else """{"choices":[{"message":{"role":"assistant","content":$it}}]}"""
        }.toByteArray()
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }
    server.start()
    return "http://127.0.0.1:${server.address.port}$path"
}

private fun reply(request: JSONObject): String {
    val messages = request.getJSONArray("messages")
    val content = messages.getJSONObject(messages.length() - 1)["content"]
    val parts = content as? JSONArray
    val image = parts?.getJSONObject(1)?.getJSONObject("image_url")?.getString("url")?.split(':', ';', ',')
    return "${request["model"]} ${request.optString("reasoning_effort", "none")} ${messages.length()}: ${parts?.getJSONObject(0)?.get("text") ?: content}" +
        (image?.let { " (${it[1]}, ${Base64.getDecoder().decode(it[3]).size} bytes)" } ?: "")
}
