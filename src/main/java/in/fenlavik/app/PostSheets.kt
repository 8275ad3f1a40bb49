package `in`.fenlavik.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/** The author's edit view: caption, comments on or off, and whether the post is a highlight. */
@Composable
fun PostEditSheet(repo: SocialRepository, current: MutableState<JsonObject>, close: () -> Unit) {
    val scope = rememberCoroutineScope()
    val caption = remember { mutableStateOf(current.value.str("caption")) }
    val comments = remember { mutableStateOf(current.value.flag("comments_enabled")) }
    val highlight = remember { mutableStateOf(current.value.flag("highlight")) }
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    SocialSheet("Edit post", onDismiss = { if (!busy.value) close() }) {
        OutlinedTextField(caption.value, { caption.value = it.take(2200) }, Modifier.fillMaxWidth(), label = { Text("Caption") }, minLines = 3)
        SwitchRow("Allow comments", comments)
        SwitchRow("Show in highlights", highlight)
        error.value?.let { SocialError(it) }
        SocialButton(if (busy.value) "Saving…" else "Save", busy.value) {
            scope.launch { saveEditedPost({ current.value = it; close() }, repo, current.value, busy, caption, comments, highlight, error) }
        }
    }
}

@Composable
private fun SwitchRow(label: String, state: MutableState<Boolean>) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(state.value, { state.value = it })
    }
}

/** Reporting someone else's post: a reason, then a thank-you once the report is stored. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PostReportSheet(repo: SocialRepository, id: Int, close: () -> Unit) {
    val scope = rememberCoroutineScope()
    val reason = remember { mutableStateOf("") }
    val sent = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    SocialSheet("Report post", onDismiss = close) {
        if (sent.value) {
            Text("Thanks. Our team will review this post.")
            SocialButton("Done", false, close)
            return@SocialSheet
        }
        Text("Why are you reporting this post?", color = socialMuted)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf("Spam", "Harassment", "Hate", "Violence", "Misinformation", "Other").forEach {
                FilterChip(reason.value == it, { reason.value = it }, { Text(it) })
            }
        }
        error.value?.let { SocialError(it) }
        SocialButton("Send report", reason.value.isBlank()) { scope.launch { sendReport(repo, id, id, reason, sent, error) } }
    }
}

/**
 * A post's comments: read, load more, reply, delete one's own and post a new one. Signed out, the
 * composer asks for sign-in instead.
 */
@Composable
fun PostCommentsSheet(repo: SocialRepository, current: MutableState<JsonObject>, me: JsonObject?, onAuth: () -> Unit, close: () -> Unit) {
    val scope = rememberCoroutineScope()
    val comments = remember { mutableStateOf(listOf<JsonObject>()) }
    val text = remember { mutableStateOf("") }
    val reply = remember { mutableStateOf<Int?>(null) }
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        try {
            loadComments(repo, current.value, comments)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            error.value = e.message
        }
    }
    // The list a load-more added nothing to: the button hides until the list changes.
    val exhausted = remember { mutableStateOf<List<JsonObject>?>(null) }
    // A full page of 10 means the server may have more.
    val more = comments.value.isNotEmpty() && comments.value.size % 10 == 0 && comments.value !== exhausted.value
    SocialSheet("Comments", onDismiss = close) {
        if (comments.value.isEmpty()) Text("No comments yet.", color = socialMuted)
        comments.value.forEach { c ->
            val author = c.obj("author")
            Column(Modifier.fillMaxWidth().padding(start = if (c.num("parent_id") > 0) 24.dp else 0.dp)) {
                Text("@" + author.str("handle"), fontWeight = FontWeight.Bold, fontSize = 12.sp)
                Text(c.str("body"))
                Row {
                    TextButton({ if (me == null) onAuth() else reply.value = c.num("id") }) { Text("Reply", fontSize = 11.sp) }
                    if (me != null && me.num("id") == author.num("id")) {
                        TextButton({ scope.launch { deleteComment(repo, c, current.value, comments, error) } }) { Text("Delete", fontSize = 11.sp) }
                    }
                }
            }
        }
        if (more) TextButton({
            scope.launch {
                val shown = comments.value
                appendComments(repo, current.value, comments, error)
                if (comments.value.size == shown.size) exhausted.value = comments.value
            }
        }) { Text("Load more comments") }
        error.value?.let { SocialError(it) }
        when {
            !current.value.flag("comments_enabled") -> Text("Comments are turned off.", color = socialMuted)
            me == null -> SocialButton("Sign in to comment", false, onAuth)
            else -> {
                reply.value?.let { parent ->
                    val to = comments.value.firstOrNull { it.num("id") == parent }?.obj("author")?.str("handle").orEmpty()
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Replying to @$to", Modifier.weight(1f), socialMuted, fontSize = 12.sp)
                        TextButton({ reply.value = null }) { Text("Cancel") }
                    }
                }
                OutlinedTextField(text.value, { text.value = it.take(1000) }, Modifier.fillMaxWidth(), label = { Text("Add a comment") })
                Button(
                    { scope.launch { postComment(repo, current.value, busy, text, reply, comments, error) } },
                    Modifier.fillMaxWidth(),
                    enabled = text.value.isNotBlank() && !busy.value,
                ) { CommentPostLabel(busy) }
            }
        }
    }
}
