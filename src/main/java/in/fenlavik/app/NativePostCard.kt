package `in`.fenlavik.app

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.google.gson.JsonObject
import kotlinx.coroutines.launch

/**
 * One feed or reel card. It keeps the post as the server last returned it, and the flags its menu
 * and buttons set, which open the edit, delete, report and comments views below the card.
 */
@Composable
fun NativePostCard(
    post: JsonObject,
    repo: SocialRepository,
    me: JsonObject?,
    offline: Boolean,
    reel: Boolean,
    active: Boolean,
    onProfile: (String) -> Unit,
    onAuth: () -> Unit,
    refresh: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val current = remember(post) { mutableStateOf(post) }
    val menu = remember { mutableStateOf(false) }
    val editing = remember { mutableStateOf(false) }
    val deleting = remember { mutableStateOf(false) }
    val reporting = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val mediaIndex = remember { mutableIntStateOf(0) }
    val play = remember { mutableStateOf(false) }
    val pop = remember { mutableIntStateOf(0) }
    val busy = remember { mutableStateOf(false) }
    val commentsOpen = remember { mutableStateOf(false) }
    val id = post.num("id")
    Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color.White)) {
        with(
            NativePostCardContent(
                current.value.list("media"), reel, active, repo, id, me, onAuth, current, offline, scope, onProfile,
                current.value.obj("author"), menu, editing, deleting, reporting, refresh, error, mediaIndex, play, pop,
                busy, context, commentsOpen,
            ),
        ) { Content() }
    }
    if (editing.value) PostEditSheet(repo, current) { editing.value = false }
    if (deleting.value) {
        AlertDialog(
            { deleting.value = false },
            confirmButton = { TextButton({ scope.launch { deleteNativePost(repo, id, refresh, deleting, error) } }) { Text("Delete") } },
            dismissButton = { TextButton({ deleting.value = false }) { Text("Cancel") } },
            title = { Text("Delete this post?") },
            text = { Text("It will be removed from your profile and every feed.") },
        )
    }
    if (reporting.value) PostReportSheet(repo, id) { reporting.value = false }
    if (commentsOpen.value) {
        PostCommentsSheet(repo, current, me, onAuth) {
            commentsOpen.value = false
            // The comment count may have changed while the sheet was open.
            scope.launch { runCatching { current.value = repo.call("/posts/$id").asJsonObject } }
        }
    }
}
