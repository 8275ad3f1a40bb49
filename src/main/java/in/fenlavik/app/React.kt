package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Toggles the viewer's "like" or "save" on a post and shows the post the server returns. Signed out
 * it asks for sign-in; offline it only explains that a connection is needed.
 */
fun react(
    me: JsonObject?,
    onAuth: () -> Unit,
    offline: Boolean,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    current: MutableState<JsonObject>,
    repo: SocialRepository,
    id: Int,
    error: MutableState<String?>,
    kind: String,
) {
    if (me == null) return onAuth()
    if (offline) {
        error.value = "Connect to the server to react to posts."
        return
    }
    scope.launch {
        busy.value = true
        try {
            val on = current.value.flag(if (kind == "like") "liked" else "saved")
            current.value = repo.call("/posts/$id/$kind", if (on) "DELETE" else "POST").asJsonObject
            error.value = null
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            error.value = e.message
        } finally {
            busy.value = false
        }
    }
}
