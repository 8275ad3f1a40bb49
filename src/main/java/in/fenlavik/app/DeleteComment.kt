/*
 * Deletes a comment through the repository and then reloads the comments for the post. Any failure
 * other than cancellation goes into the error state.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException

suspend fun deleteComment(
    repo: SocialRepository,
    comment: JsonObject,
    post: JsonObject?,
    comments: MutableState<List<JsonObject>>,
    error: MutableState<String?>,
) {
    try {
        repo.call("/comments/${num(
            comment,
            "id",
        )}", "DELETE")
        loadComments(repo, post, comments)
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine still ends, instead of showing up as an error
        // message.
        if (e is CancellationException) throw e
        error.value = e.message
    }
}
