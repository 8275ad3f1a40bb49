/*
 * Deletes a post by id, clears the deleting flag and calls refresh on success. On failure it
 * records the message and still clears the flag.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

suspend fun deleteNativePost(
    repo: SocialRepository,
    id: Int,
    refresh: () -> Unit,
    deleting: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    try {
        repo.call("/posts/$id", "DELETE"); deleting.value = false; refresh()
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        error.value = e.message
        deleting.value = false
    }
}
