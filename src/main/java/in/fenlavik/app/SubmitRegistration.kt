/*
 * Saves the selected role and the collected answers with a PUT to /me/registration. Busy is raised
 * and any old error cleared first, and finally lowers busy on success, failure or cancellation.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import java.util.concurrent.CancellationException

private suspend fun submitRegistration(
    repo: SocialRepository,
    answers: SnapshotStateMap<String, Any>,
    saved: (String) -> Unit,
    busy: MutableState<Boolean>,
    error: MutableState<String?>,
    role: MutableState<String?>,
    done: MutableState<Boolean>,
) {
    busy.value = true
    error.value = null
    try {
        repo.call(
            "/me/registration",
            "PUT",
            mapOf("role" to role.value, "answers" to answers.toMap()),
            false,
        )
        // done and saved are reached only if the PUT returns without throwing, and saved receives
        // the same role value that was sent.
        done.value = true
        saved(role.value!!)
    } catch (e: Exception) {
        // Cancellation must reach the coroutine instead of being shown as an error.
        if (e is CancellationException) throw e
        error.value = e.message
    } finally {
        busy.value = false
    }
}
