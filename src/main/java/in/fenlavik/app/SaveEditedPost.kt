/*
 * Sends a PATCH with the edited caption, comments-enabled and highlight values, and passes the
 * returned JSON object to the saved callback.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException

internal suspend fun saveEditedPost(
    saved: (JsonObject) -> Unit,
    repo: SocialRepository,
    post: JsonObject,
    busy: MutableState<Boolean>,
    caption: MutableState<String>,
    comments: MutableState<Boolean>,
    highlight: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    busy.value = true
    try {
        // saved runs only if both the call and the cast to JsonObject succeed; otherwise the
        // message lands in error.
        saved(
            repo.call(
                "/posts/${post.num("id")}",
                "PATCH",
                mapOf(
                    "caption" to caption.value,
                    "comments_enabled" to comments.value,
                    "highlight" to highlight.value,
                ),
            ).asJsonObject,
        )
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops rather than surfacing as an error.
        if (e is CancellationException) throw e
        error.value = e.message
    } finally {
        busy.value = false
    }
}
