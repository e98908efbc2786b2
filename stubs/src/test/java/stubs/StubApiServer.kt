// Stand-in for the ad network's API server, which is not rebuilt: on loopback, it answers the
// config request with the JSON object that it was started with and a user id request with a fresh
// random id, printing each request that it serves.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID

class StubApiServer(port: Int, private val config: String) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/config/") { respond(it, config) }
        server.createContext("/user-id/") { respond(it, """{"userId":"${UUID.randomUUID()}"}""") }
        server.start()
    }

    fun stop() {
        server.stop(0)
    }

    private fun respond(exchange: HttpExchange, body: String) {
        val request = exchange.requestBody.reader().readText()
        println("stand-in API server: ${exchange.requestMethod} ${exchange.requestURI} $request -> $body")
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
