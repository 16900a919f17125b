/*
 * Makes one blocking HTTP request through HttpURLConnection and returns the answer's body as UTF-8
 * text.
 */
package com.solrivia.mobile.js.modules

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** One HTTP request: the answer's body as text; an answer other than 2xx throws. */
class Fetch {
    fun fetch(url: String, method: String = "GET", body: String? = null): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            if (body != null) {
                connection.doOutput = true
                connection.outputStream.use { it.write(body.encodeToByteArray()) }
            }
            // Integer division keeps only the status class: 404 / 100 = 4, so the call throws with
            // the code and URL, while 204 / 100 = 2 passes.
            if (connection.responseCode / 100 != 2) throw IOException("HTTP ${connection.responseCode} from $url")
            return connection.inputStream.use { it.readBytes().decodeToString() }
        } finally {
            // Runs after both the return and the throw.
            connection.disconnect()
        }
    }
}
