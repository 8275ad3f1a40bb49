package `in`.fenlavik.app

import com.google.gson.JsonParser
import java.io.IOException
import retrofit2.HttpException

/**
 * The message to show for a failed sports API call: the server's "detail" when it sent one, a
 * connection hint when the server could not be reached.
 */
internal fun apiMessage(e: Throwable): String = when (e) {
    is HttpException -> e.response()?.errorBody()?.string()
        ?.let { body -> runCatching { JsonParser.parseString(body).asJsonObject.str("detail") }.getOrNull() }
        ?.ifBlank { null } ?: "Request failed (${e.code()}). Please try again."
    is IOException -> "Could not reach the server. Check your connection and try again."
    else -> e.message ?: "Something went wrong. Please try again."
}
