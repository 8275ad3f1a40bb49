/*
 * Flips a story's highlight flag on the server with a PATCH that resends its caption and comment
 * setting, then copies the new value into both the shared state and the story object.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException

internal suspend fun toggleStoryHighlight(repo: SocialRepository, story: JsonObject, highlight: MutableState<Boolean>, error: MutableState<String?>) {
    try {
        repo.call(
            "/posts/${num(story, "id")}",
            "PATCH",
            mapOf(
                "caption" to str(story, "caption"),
                "comments_enabled" to flag(story, "comments_enabled"),
                "highlight" to !highlight.value,
            )
        )
        // Local state flips only after the request returns, so a failed call leaves the flag and
        // label as they were.
        highlight.value = !highlight.value
        // The story loaded with the feed keeps the new flag, so the viewer shows it when reopened.
        story.addProperty("highlight", highlight.value)
    } catch (exception: Exception) {
        if (exception is CancellationException) throw exception
        error.value = exception.message
    }
}
