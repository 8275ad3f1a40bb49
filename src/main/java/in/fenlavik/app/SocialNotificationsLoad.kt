/*
 * Wraps socialNotificationsLoad in an object with a suspend run method. The repository and the
 * four state holders are forwarded to it unchanged.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject

/** Reload the inbox. */
internal class SocialNotificationsLoad(
    private val repo: SocialRepository,
    private val notifications: MutableState<List<JsonObject>?>,
    private val requests: MutableState<List<JsonObject>?>,
    private val error: MutableState<String?>,
    private val loading: MutableState<Boolean>,
) {
    /**
     * Must be called from a coroutine, because it suspends.
     */
    suspend fun run() {
        socialNotificationsLoad(repo, notifications, requests, error, loading)
    }
}
