/*
 * Draws the moderation queue header as one lazy-list item: a title, a refresh button and any
 * current error. Refresh launches loadReportsSafely on the given scope, which fills reports or
 * sets error. A failed reload therefore shows below the button after recomposition.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.sp
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ModerationQueueItem(
    private val scope: CoroutineScope,
    private val repo: SocialRepository,
    private val reports: MutableState<List<JsonObject>>,
    private val error: MutableState<String?>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        with(itemScope) { Content() }
    }

    @Composable
    private fun LazyItemScope.Content() {
        Text("Moderation queue.", fontSize = 29.sp)
        // Keyed only on scope and repo, so the button keeps the same lambda across recompositions
        // unless one of those changes.
        val onRefresh = remember(scope, repo) { { reloadReports(scope, repo, reports, error) } }
        TextButton(onClick = onRefresh) { Text("Refresh queue") }
        error.value?.let { SocialError(it) }
    }

    private fun reloadReports(
        scope: CoroutineScope,
        repo: SocialRepository,
        reports: MutableState<List<JsonObject>>,
        error: MutableState<String?>,
    ) {
        scope.launch { loadReportsSafely(repo, reports, error) }
    }
}
