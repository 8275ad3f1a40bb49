/*
 * Fetches the viewers of one story from the repository into shared state; on failure the exception
 * message goes to the error state and the viewers list stays as it was.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

private class LoadViewersAction(
    private val repo: SocialRepository,
    private val story: JsonObject,
    private val viewers: MutableState<List<JsonObject>>,
    private val error: MutableState<String?>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            viewers.value = repo.call("/posts/${num(story, "id")}/viewers").objects()
        } catch (exception: Exception) {
            // Cancellation is rethrown so the coroutine still stops; every other exception is
            // reported.
            if (exception is CancellationException) throw exception
            error.value = exception.message
        }
    }
}
