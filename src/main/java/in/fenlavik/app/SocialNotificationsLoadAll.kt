package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException

/**
 * Reloads the inbox: notifications and follow requests (null until first loaded). A failure is
 * shown through error; cancellation is rethrown.
 */
internal suspend fun socialNotificationsLoad(
    repo: SocialRepository,
    notifications: MutableState<List<JsonObject>?>,
    requests: MutableState<List<JsonObject>?>,
    error: MutableState<String?>,
    loading: MutableState<Boolean>,
) {
    loading.value = true
    try {
        notifications.value = repo.call("/notifications").objects()
        requests.value = repo.call("/requests").objects()
        error.value = null
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        error.value = e.message
    } finally {
        loading.value = false
    }
}
