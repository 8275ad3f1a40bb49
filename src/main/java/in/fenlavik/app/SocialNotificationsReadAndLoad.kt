/*
 * Sends a PUT to the read endpoint and only then reloads. If the PUT throws, the reload is skipped
 * and the exception message goes into error.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException

/** Mark the inbox read on the backend, then refresh the loaded state. */
internal class SocialNotificationsReadAndLoad(
    private val repo: SocialRepository,
    private val notifications: MutableState<List<JsonObject>?>,
    private val requests: MutableState<List<JsonObject>?>,
    private val error: MutableState<String?>,
    private val loading: MutableState<Boolean>,
) {
    suspend fun run() {
        try {
            repo.call("/notifications/read", "PUT")
            socialNotificationsLoad(repo, notifications, requests, error, loading)
        } catch (e: Exception) {
            // Rethrowing cancellation lets the launching coroutine stop normally instead of
            // recording it as an error.
            if (e is CancellationException) throw e
            // A message-less exception stores null here.
            error.value = e.message
        }
    }
}
