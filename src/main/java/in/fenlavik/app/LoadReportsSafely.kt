/*
 * Runs loadReports and turns any failure into an error message in state, while letting coroutine
 * cancellation propagate.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException

internal suspend fun loadReportsSafely(
    repo: SocialRepository,
    reports: MutableState<List<JsonObject>>,
    error: MutableState<String?>,
) {
    // A failure with no message leaves error null.
    try { loadReports(repo, reports) } catch (e: Exception) { if (e is CancellationException) throw e; error.value = e.message }
}
