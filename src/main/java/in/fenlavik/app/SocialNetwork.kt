package `in`.fenlavik.app

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.concurrent.TimeUnit
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/** One shared JSON parser for the social API. */
val SocialGson = Gson()

/**
 * Missing keys, JSON null and values that asString rejects all read as an empty string.
 */
fun JsonObject.str(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.let { runCatching { it.asString }.getOrNull() } ?: ""

/**
 * Same fallback: a non-numeric value such as "abc" reads as 0, the same as a real 0.
 */
fun JsonObject.num(key: String): Int = get(key)?.takeIf { !it.isJsonNull }?.let { runCatching { it.asInt }.getOrNull() } ?: 0

fun JsonObject.flag(key: String): Boolean = get(key)?.takeIf { !it.isJsonNull }?.let { runCatching { it.asBoolean }.getOrNull() } ?: false

/**
 * A non-array value gives an empty list, and array elements that are not objects are dropped.
 */
fun JsonObject.list(key: String): List<JsonObject> =
    get(key)?.takeIf { it.isJsonArray }?.asJsonArray
        ?.mapNotNull { it.takeIf(JsonElement::isJsonObject)?.asJsonObject } ?: emptyList()

fun JsonObject.obj(key: String): JsonObject = get(key)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

fun JsonElement.objects(): List<JsonObject> =
    if (isJsonArray) asJsonArray.mapNotNull { it.takeIf(JsonElement::isJsonObject)?.asJsonObject } else emptyList()

/**
 * OkHttp client for the social backend. Requests to the API origin carry the
 * session token and the `bk_social` cookie, and a `bk_social` Set-Cookie from
 * that origin updates the stored cookie (or clears it when already expired).
 */
fun createHttpClient(session: Session): OkHttpClient {
    return OkHttpClient.Builder()
        .connectTimeout(12, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(90, TimeUnit.SECONDS)
        .addNetworkInterceptor { chain ->
            val request = chain.request()
            val origin = session.apiBase.toHttpUrl()
            // HttpUrl fills in default ports, so an explicit :443 still matches an https base
            // written without one.
            val sameOrigin = request.url.scheme == origin.scheme &&
                    request.url.host == origin.host &&
                    request.url.port == origin.port
            val builder = request.newBuilder()
            // Network interceptors run once per hop, so a redirect to another origin gets these
            // headers removed.
            if (sameOrigin) {
                builder.header("X-Social-Request", "1")
                session.token?.let { builder.header("Authorization", "Bearer $it") }
                session.socialCookie?.let { builder.header("Cookie", "bk_social=$it") }
            } else {
                // Never send the session token or the social cookie to other origins.
                builder.removeHeader("Authorization")
                builder.removeHeader("Cookie")
                builder.removeHeader("X-Social-Request")
            }
            val response = chain.proceed(builder.build())
            if (sameOrigin) {
                response.headers("Set-Cookie").forEach { header ->
                    val cookie = Cookie.parse(request.url, header)
                    if (cookie?.name == "bk_social") {
                        // An already-expired cookie clears the stored value, and an unparseable
                        // header parses to null and is skipped.
                        session.socialCookie = cookie.value.takeIf { cookie.expiresAt > System.currentTimeMillis() }
                    }
                }
            }
            response
        }
        .build()
}
