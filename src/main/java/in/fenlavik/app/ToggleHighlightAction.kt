/*
 * Flips a story's highlight flag on the server with a PATCH to the post, then copies the new value
 * into the local JsonObject and shows a toast; any failure other than cancellation goes to the
 * error state.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

private class ToggleHighlightAction(
    private val story: JsonObject,
    private val repo: SocialRepository,
    private val toast: MutableState<String?>,
    private val error: MutableState<String?>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // New highlight state is the opposite of the current one.
            val enable = !story.flag("highlight")
            // The request also resends the current caption and comments setting, so those fields
            // go out unchanged with the new highlight value.
            repo.call(
                "/posts/${num(story, "id")}",
                "PATCH",
                mapOf(
                    "caption" to str(story, "caption"),
                    "comments_enabled" to story.flag("comments_enabled"),
                    "highlight" to enable,
                ),
            )
            // The local object changes only after the call returns, so a failed request leaves the
            // flag and the button label as they were.
            story.addProperty("highlight", enable)
            toast.value = if (enable) "Saved to highlights" else "Removed from highlights"
        } catch (exception: Exception) {
            // Rethrowing keeps coroutine cancellation working.
            if (exception is CancellationException) throw exception
            error.value = exception.message
        }
    }
}
