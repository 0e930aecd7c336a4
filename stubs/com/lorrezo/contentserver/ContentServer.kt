// Stand-in for the content server (Firebase storage in the code), which can't be reached here: a small HTTP
// file server on the JDK's built-in com.sun.net.httpserver, bound to 127.0.0.1 on a free port, that serves
// the files of one folder (stubs/content). The request path is percent-decoded and the query ignored, so
// ".../o/a/b/1.jpg" and ".../o/a%2Fb%2F1.jpg?alt=media" reach the same file. In the JSON catalogues it
// serves, "{server}" becomes its own address, so their start_link points back at it. A catalogue is added
// by adding its files to the folder. AppConst.CONTENT_URL is pointed at url to use it.
package com.lorrezo.contentserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class ContentServer(private val folder: File) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** The server's address, ending in "/", as the base URL of the code's content links. */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { serve(it) }
        server.start()
    }

    fun stop() {
        server.stop(0)
    }

    private fun serve(exchange: HttpExchange) {
        try {
            // getPath() is the decoded path, without the query.
            val file = File(folder, exchange.requestURI.path)
            if (!file.isFile) {
                exchange.sendResponseHeaders(404, -1)
                return
            }
            var bytes = file.readBytes()
            val type = if (file.extension == "json") {
                bytes = String(bytes).replace("{server}", url.removeSuffix("/")).toByteArray()
                "application/json"
            } else if (bytes.size > 4 && String(bytes, 1, 3) == "PNG") {
                // The placeholders are PNGs under the names the code builds (n.jpg): the type comes from the bytes.
                "image/png"
            } else {
                "application/octet-stream"
            }
            exchange.responseHeaders.add("Content-Type", type)
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        } finally {
            exchange.close()
        }
    }
}
