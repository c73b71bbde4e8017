package com.belsavo.launcher.data

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Blocking HTTP for the repositories; callers run it off the main thread. */
object Http {

    /** Body of a 2xx reply; throws on I/O errors and on any other status. */
    fun get(url: String): String {
        val (code, body) = request(url, null)
        if (code !in 200..299) throw IOException("HTTP $code: $url")
        return body
    }

    /** (status, body) for every reply, 4xx included; throws only when the host can't be reached. */
    fun postJson(url: String, body: String): Pair<Int, String> = request(url, body)

    private fun request(url: String, post: String?): Pair<Int, String> {
        var cur = URL(url)
        // Redirects are followed by hand, so http <-> https hops work too. A POST is not repeated.
        repeat(5) {
            val conn = (cur.openConnection() as HttpURLConnection).apply {
                connectTimeout = 10_000; readTimeout = 15_000; instanceFollowRedirects = false
                setRequestProperty("User-Agent", "BelsaVo/1.0")
                if (post != null) {
                    requestMethod = "POST"; doOutput = true
                    setRequestProperty("Content-Type", "application/json; charset=utf-8")
                }
            }
            try {
                if (post != null) conn.outputStream.use { it.write(post.toByteArray()) }
                val code = conn.responseCode
                val loc = conn.getHeaderField("Location")
                if (post == null && code in 300..399 && loc != null) { cur = URL(cur, loc); return@repeat }
                val stream = if (code >= 400) conn.errorStream else conn.inputStream
                return code to (stream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: "")
            } finally { conn.disconnect() }
        }
        throw IOException("too many redirects: $url")
    }
}
