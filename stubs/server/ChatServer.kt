// Stand-in for the chat-completions endpoint, for tests and the start command only: a local server
// whose replies are computed from the request.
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
            ex.requestMethod != "POST" || ex.requestURI.path != path -> 404 to "Unknown path"
            ex.requestHeaders.getFirst("Authorization")?.matches(Regex("Bearer +\\S.*")) != true -> 401 to "Invalid API key"
            else -> 200 to reply(JSONObject(ex.requestBody.reader().readText()))
        }
        val body = JSONObject(if (code > 200) mapOf("error" to mapOf("message" to text))
            else mapOf("choices" to listOf(mapOf("message" to mapOf("role" to "assistant", "content" to text))))).toString().toByteArray()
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
    val image = parts?.getJSONObject(1)?.getJSONObject("image_url")?.getString("url")
    return "model=${request["model"]} effort=${request.optString("reasoning_effort", "none")} messages=${messages.length()}" +
        " text=${parts?.getJSONObject(0)?.get("text") ?: content}" + (image?.let {
            " image=${it.substringAfter(':').substringBefore(';')} ${Base64.getDecoder().decode(it.substringAfter(',')).size} bytes"
        } ?: "")
}
