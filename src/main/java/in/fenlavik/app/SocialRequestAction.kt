/*
 * Sends a PUT for a single request, identified by its "id" field, and then reloads the shared
 * state. Cancellation is rethrown. Any other exception is caught and its message is stored in
 * error.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException

internal class SocialRequestAction(
    private val repo: SocialRepository,
    private val request: JsonObject,
    private val notifications: MutableState<List<JsonObject>?>,
    private val requests: MutableState<List<JsonObject>?>,
    private val error: MutableState<String?>,
    private val loading: MutableState<Boolean>,
) {
    suspend fun run() {
        try {
            // The id is concatenated onto the path. For example, if num yields 42, the call goes
            // to "/requests/42".
            repo.call("/requests/" + num(request, "id"), "PUT")
            socialNotificationsLoad(repo, notifications, requests, error, loading)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            error.value = e.message
        }
    }
}
