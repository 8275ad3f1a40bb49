/*
 * Requests the viewers of one story by its id and stores the result in viewers, or the exception
 * message in error.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException

internal suspend fun loadStoryViewers(repo: SocialRepository, story: JsonObject, viewers: MutableState<List<JsonObject>>, error: MutableState<String?>) {
    try {
        val response = repo.call("/posts/${ num(story, "id") }/viewers")
        viewers.value = objects(response)
    } catch (exception: Exception) {
        // Cancellation is rethrown so the calling coroutine ends instead of being shown as an
        // error.
        if (exception is CancellationException) throw exception
        error.value = exception.message
    }
}
