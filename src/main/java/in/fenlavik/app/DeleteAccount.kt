/*
 * Sends the deletion request with the typed confirmation, then ends the deleting state and signs
 * out; a failure's message goes to the error state instead.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

internal suspend fun deleteAccount(
    repo: SocialRepository,
    signedOut: () -> Unit,
    busy: MutableState<Boolean>,
    confirmation: MutableState<String>,
    deleting: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    busy.value = true
    try {
        val body = mapOf("confirmation" to confirmation.value)
        repo.call("/me", "DELETE", body)
        deleting.value = false
        signedOut()
    } catch (caught: Exception) {
        // Cancellation is rethrown so the coroutine stops rather than showing it as an error.
        if (caught is CancellationException) throw caught
        error.value = caught.message
    } finally {
        busy.value = false
    }
}
