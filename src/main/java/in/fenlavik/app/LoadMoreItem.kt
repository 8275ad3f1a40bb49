/*
 * A full-width "Load more" button that fetches the next feed page and merges it into state shared
 * with its caller. A click launches a coroutine on the given scope. It sets busy, requests the
 * page, appends new posts and stores the next cursor. Failures other than cancellation put their
 * message in error, and busy is always cleared in finally.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LoadMoreItem(
    private val scope: CoroutineScope,
    private val route: MutableState<String>,
    private val mode: MutableState<String>,
    private val repo: SocialRepository,
    private val cursor: Int,
    private val busy: MutableState<Boolean>,
    private val posts: MutableState<List<JsonObject>>,
    private val next: MutableState<Int?>,
    private val error: MutableState<String?>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Loads the page before the cursor and appends it, dropping posts already shown.
        OutlinedButton({ scope.launch { busy.value = true; try {
            // A "feed" route sends the current mode, a "profile/..." route sends "discover", and
            // any other route string is sent as the mode itself.
            val feedMode = if (route.value == "feed") mode.value else if (route.value.startsWith("profile/")) "discover" else route.value
            // The handle is everything after the first slash, so "profile/a/b" gives "a/b".
            val handle = if (route.value.startsWith("profile/")) "&handle=${route.value.substringAfter('/')}" else ""
            val page = repo.call("/feed?mode=$feedMode&before=$cursor$handle").asJsonObject
            // distinctBy keeps the first post with each id, so posts already shown win over
            // repeats in the new page.
            posts.value = (posts.value + page.list("items")).distinctBy { it.num("id") }
            // A missing or JSON-null "next" sets the cursor to null.
            next.value = page["next"]?.takeUnless { it.isJsonNull }?.asInt
        } catch (e: Exception) { if (e is CancellationException) throw e; error.value = e.message } finally { busy.value = false } } }, modifier = Modifier.fillMaxWidth()) { Text("Load more") }
    }
}
