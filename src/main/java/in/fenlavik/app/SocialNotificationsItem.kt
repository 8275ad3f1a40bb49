/*
 * Draws the inbox header inside a lazy list item: a title, a button that marks everything read and
 * reloads, and an error row with a retry action when an error is present. Both actions start
 * coroutines in the given scope and pass the same five state holders into a helper object. That
 * helper is what updates the shared notification, request, error and loading state.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Header item of the inbox: title, mark-read button and a retryable error. */
internal class SocialNotificationsItem(
    private val scope: CoroutineScope,
    private val repo: SocialRepository,
    private val notifications: MutableState<List<JsonObject>?>,
    private val requests: MutableState<List<JsonObject>?>,
    private val error: MutableState<String?>,
    private val loading: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.Content() {
        Text("Your activity.", fontSize = 30.sp, fontWeight = FontWeight.Bold)
        // The remembered click lambda stays the same object across recompositions until scope or
        // repo changes, so TextButton receives a stable onClick.
        TextButton(onClick = remember(scope, repo) {
            {
                scope.launch {
                    SocialNotificationsReadAndLoad(repo, notifications, requests, error, loading).run()
                }
            }
        }) { Text("Mark all read") }
        // Reading the state in this composable makes it recompose when the error changes. The
        // local val lets the null check smart-cast to String.
        val e = error.value
        // The retry action reloads without marking anything read. If error is null, the row is not
        // shown at all.
        if (e != null) SocialError(e, remember(scope, repo) {
            { scope.launch {
                SocialNotificationsLoad(repo, notifications, requests, error, loading).run()
            } }
        })
    }
}
