/*
 * Files a report against a target, which may be tied to a post, and sets sent on success or error
 * on failure.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

internal suspend fun sendReport(
    repo: SocialRepository,
    target: Int,
    post: Int?,
    reason: MutableState<String>,
    sent: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    try {
        repo.call("/reports", "POST", mapOf("target_id" to target, "post_id" to post, "reason" to reason.value))
        // This runs only when the request returned without throwing.
        sent.value = true
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        error.value = e.message
    }
}
