// Part of the stub backend that stands in for the app's real server: HTTP server, routing and helpers.
package `in`.fenlavik.app.stub

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ApiError(val status: Int, val detail: String) : RuntimeException(detail)

/** A non-JSON answer (media bytes). */
class Raw(val contentType: String, val bytes: ByteArray)

class Part(val name: String, val filename: String?, val contentType: String?, val bytes: ByteArray)

class Route(val method: String, pattern: String, val handler: (Call) -> Any?) {
    private val segments = pattern.split('/')

    fun match(method: String, path: List<String>): Map<String, String>? {
        if (method != this.method || path.size != segments.size) return null
        val params = mutableMapOf<String, String>()
        for ((pattern, value) in segments.zip(path)) {
            if (pattern.startsWith("{")) params[pattern.trim('{', '}')] = value
            else if (pattern != value) return null
        }
        return params
    }
}

fun route(method: String, pattern: String, handler: (Call) -> Any?) = Route(method, pattern, handler)

class Call(
    val store: Store,
    val exchange: HttpExchange,
    private val params: Map<String, String>,
    private val query: Map<String, String>,
    private val raw: ByteArray,
) {
    val responseHeaders = mutableListOf<Pair<String, String>>()

    val bearer: String? = exchange.requestHeaders.getFirst("Authorization")
        ?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()
    val cookie: String? = exchange.requestHeaders["Cookie"].orEmpty()
        .flatMap { it.split(';') }.map { it.trim() }
        .firstOrNull { it.startsWith("bk_social=") }?.substringAfter('=')

    /** The community session cookie (an admin sign-in) wins over the bearer token. */
    val viewer: User? by lazy {
        listOfNotNull(cookie, bearer).firstNotNullOfOrNull { store.sessions[it] }?.let { store.user(it) }
    }

    fun requireUser(message: String = "Not signed in."): User = viewer ?: throw ApiError(401, message)

    fun requireAdmin(): User = requireUser().also { if (!it.isAdmin) throw ApiError(403, "Administrators only.") }

    fun query(name: String): String? = query[name]?.trim()?.takeIf { it.isNotEmpty() }

    fun id(name: String = "id", notFound: String = "Not found."): Int =
        params[name]?.toIntOrNull() ?: throw ApiError(404, notFound)

    fun param(name: String): String = params.getValue(name)

    /** The JSON body; empty means {}. A body that is a JSON string holding an object is unwrapped. */
    val body: JsonObject by lazy {
        if (raw.isEmpty()) return@lazy JsonObject()
        val parsed = runCatching { JsonParser.parseString(String(raw, Charsets.UTF_8)) }.getOrNull()
        val unwrapped = if (parsed != null && parsed.isJsonPrimitive && parsed.asJsonPrimitive.isString) {
            runCatching { JsonParser.parseString(parsed.asString) }.getOrNull()
        } else parsed
        when {
            unwrapped == null || unwrapped.isJsonNull -> JsonObject()
            unwrapped.isJsonObject -> unwrapped.asJsonObject
            else -> throw ApiError(400, "Send a JSON object.")
        }
    }

    fun parts(): List<Part> {
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        if (!type.startsWith("multipart/form-data", ignoreCase = true)) throw ApiError(400, "Send the file as multipart/form-data.")
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(type)?.groupValues?.get(1)
            ?: throw ApiError(400, "The multipart boundary is missing.")
        return parseMultipart(raw, boundary)
    }

    fun filePart(): Part = parts().firstOrNull { it.name == "file" } ?: throw ApiError(400, "Choose a file to upload.")

    fun str(key: String): String? = body.str(key)
}

fun JsonObject.str(key: String): String? =
    get(key)?.takeIf { it.isJsonPrimitive }?.asString

fun JsonObject.int(key: String): Int? =
    get(key)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asInt }.getOrNull() }

fun JsonObject.bool(key: String): Boolean? = get(key)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive?.let {
    if (it.isBoolean) it.asBoolean else it.asString.lowercase().toBooleanStrictOrNull()
}

/** An int list sent as a JSON array, or as a string holding one (like "[3]"). */
fun JsonObject.ints(key: String): List<Int>? {
    val value = get(key)?.takeIf { !it.isJsonNull } ?: return null
    val array = if (value.isJsonArray) value.asJsonArray
    else runCatching { JsonParser.parseString(value.asString).asJsonArray }.getOrNull() ?: throw ApiError(400, "$key must be a list of ids.")
    return array.map { runCatching { it.asInt }.getOrNull() ?: throw ApiError(400, "$key must be a list of ids.") }
}

fun parseMultipart(body: ByteArray, boundary: String): List<Part> {
    val delimiter = "\r\n--$boundary".toByteArray(Charsets.ISO_8859_1)
    val parts = mutableListOf<Part>()
    // The first delimiter has no leading CRLF, so search from a virtual CRLF before the body.
    var pos = indexOf(body, delimiter.copyOfRange(2, delimiter.size), 0)
    if (pos < 0) return parts
    pos += delimiter.size - 2
    while (pos + 1 < body.size && !(body[pos] == '-'.code.toByte() && body[pos + 1] == '-'.code.toByte())) {
        val start = pos + 2
        val end = indexOf(body, delimiter, start).takeIf { it >= 0 } ?: break
        val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), start).takeIf { it in start..end }
        val headers = if (headerEnd == null) "" else String(body, start, headerEnd - start, Charsets.UTF_8)
        val content = body.copyOfRange(if (headerEnd == null) start else headerEnd + 4, end)
        val lines = headers.split("\r\n").associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
        val disposition = lines["content-disposition"].orEmpty()
        fun attribute(name: String) = Regex("(?:^|;)\\s*$name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            ?: Regex("(?:^|;)\\s*$name=([^;\"]+)").find(disposition)?.groupValues?.get(1)?.trim()
        parts += Part(attribute("name").orEmpty(), attribute("filename"), lines["content-type"], content)
        pos = end + delimiter.size
    }
    return parts
}

private fun indexOf(data: ByteArray, target: ByteArray, from: Int): Int {
    if (target.isEmpty()) return from
    val first = target[0]
    var i = from
    val last = data.size - target.size
    outer@ while (i <= last) {
        if (data[i] != first) { i++; continue }
        for (j in 1 until target.size) if (data[i + j] != target[j]) { i++; continue@outer }
        return i
    }
    return -1
}

private val random = SecureRandom()

fun randomToken(): String = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }

class StubBackend(seedJson: String = defaultSeed(), mediaDir: File = File("stubs/backend/media")) {
    val store = Store(seedJson, mediaDir)
    private val routes: List<Route> = sportsRoutes() + socialRoutes() + peopleRoutes()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    val port: Int get() = server?.address?.port ?: error("The stub backend is not started.")
    val baseUrl: String get() = "http://localhost:$port/"

    fun start(port: Int = 0): StubBackend {
        // Without TCP_NODELAY the JDK server's split header/body writes stall ~40 ms per keep-alive request.
        if (System.getProperty("sun.net.httpserver.nodelay") == null) System.setProperty("sun.net.httpserver.nodelay", "true")
        val created = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        val pool = Executors.newFixedThreadPool(6) { task -> Thread(task, "stub-backend").apply { isDaemon = true } }
        created.executor = pool
        created.createContext("/") { exchange ->
            try { handle(exchange) } finally { exchange.close() }
        }
        created.start()
        server = created
        executor = pool
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    private fun handle(exchange: HttpExchange) {
        val headers = mutableListOf<Pair<String, String>>()
        val (status, contentType, bytes) = try {
            dispatch(exchange, headers)
        } catch (error: ApiError) {
            Triple(error.status, JSON, gson.toJson(mapOf("detail" to error.detail)).toByteArray())
        } catch (error: Exception) {
            Triple(500, JSON, gson.toJson(mapOf("detail" to "Stub backend error: $error")).toByteArray())
        }
        exchange.responseHeaders.set("Content-Type", contentType)
        headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        if (exchange.requestMethod.equals("HEAD", ignoreCase = true)) {
            exchange.sendResponseHeaders(status, -1)
        } else {
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
    }

    private fun dispatch(exchange: HttpExchange, headers: MutableList<Pair<String, String>>): Triple<Int, String, ByteArray> {
        val method = exchange.requestMethod.uppercase().let { if (it == "HEAD") "GET" else it }
        val path = exchange.requestURI.rawPath.trim('/').removePrefix("backend-api/")
            .split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, Charsets.UTF_8) }
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
        }
        val (route, params) = routes.firstNotNullOfOrNull { r -> r.match(method, path)?.let { r to it } }
            ?: throw ApiError(404, "Not found.")
        val length = exchange.requestHeaders.getFirst("Content-Length")?.toLongOrNull() ?: 0
        if (length > MAX_BODY) throw ApiError(413, "Files must be 50 MB or smaller.")
        val raw = exchange.requestBody.readAllBytes()
        val call = Call(store, exchange, params, query, raw)
        val result = synchronized(store.lock) {
            when (val value = route.handler(call)) {
                is Raw -> Triple(200, value.contentType, value.bytes)
                else -> Triple(200, JSON, gson.toJson(value).toByteArray())
            }
        }
        headers += call.responseHeaders
        return result
    }

    companion object {
        private const val JSON = "application/json"
        private const val MAX_BODY = 50L * 1024 * 1024 + 64 * 1024

        fun defaultSeed(): String = File("stubs/backend/seed.json").readText()
    }
}
