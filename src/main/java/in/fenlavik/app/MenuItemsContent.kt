package `in`.fenlavik.app

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The post menu. The author edits or deletes their post; anyone else reports it, or mutes or blocks
 * the author, which takes effect at once and reloads the feed. Signed out, it only offers sign-in.
 * Every item closes the menu.
 */
@Composable
fun MenuItemsContent(
    me: JsonObject?,
    author: JsonObject,
    onAuth: () -> Unit,
    menu: MutableState<Boolean>,
    editing: MutableState<Boolean>,
    deleting: MutableState<Boolean>,
    reporting: MutableState<Boolean>,
    scope: CoroutineScope,
    repo: SocialRepository,
    refresh: () -> Unit,
    error: MutableState<String?>,
) {
    fun relation(kind: String) {
        scope.launch {
            try {
                repo.call("/relations", "POST", mapOf("person_id" to author.num("id"), "kind" to kind))
                refresh()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                error.value = e.message
            }
        }
    }
    val items: List<Pair<String, () -> Unit>> = when {
        me == null -> listOf("Sign in" to onAuth)
        me.num("id") == author.num("id") -> listOf("Edit post" to { editing.value = true }, "Delete post" to { deleting.value = true })
        else -> listOf(
            "Report post" to { reporting.value = true },
            "Mute @${author.str("handle")}" to { relation("mute") },
            "Block @${author.str("handle")}" to { relation("block") },
        )
    }
    items.forEach { (label, action) -> DropdownMenuItem(text = { Text(label) }, onClick = { menu.value = false; action() }) }
}
