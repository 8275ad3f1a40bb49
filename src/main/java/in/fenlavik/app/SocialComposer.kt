/*
 * Runs the create sheet for posts and stories in two stages. Picking a file hands it to
 * uploadPickedMedia, which fills media, progress, uploading and error. Publish then sends the
 * caption, the uploaded media's id if there is one, the comment setting and the kind to /posts,
 * and calls onUploaded only on success. The caller's story flag picks the starting tab and is
 * reset once it has been read.
 */
package `in`.fenlavik.app

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * Creating a post or a story: the picked photo or video is uploaded at once (a video until the
 * server has processed it), then Publish creates the post with its caption.
 */
@Composable
fun SocialComposer(repo: SocialRepository, onDismiss: () -> Unit, onUploaded: () -> Unit, story: MutableState<Boolean>) {
    val scope = rememberCoroutineScope()
    val uploading = remember { mutableStateOf(false) }
    val progress = remember { mutableStateOf<String?>(null) }
    val media = remember { mutableStateOf<JsonObject?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    // Opens on Story when the stories row asked for it; the request is used once.
    var kind by remember { mutableStateOf(if (story.value) "story" else "post") }
    // Runs once on first composition, so the composer opens on Post next time unless the flag is
    // set again.
    LaunchedEffect(Unit) { story.value = false }
    var caption by remember { mutableStateOf("") }
    var comments by remember { mutableStateOf(true) }
    var publishing by remember { mutableStateOf(false) }
    // A cancelled picker returns null and changes nothing.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let { error.value = null; scope.launch { uploadPickedMedia(repo, it, uploading, progress, media, error) } }
    }
    // Dismissal is ignored while an upload or a publish is running.
    SocialSheet("Create", onDismiss = { if (!uploading.value && !publishing) onDismiss() }) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            FilterChip(kind == "post", { kind = "post" }, { Text("Post") })
            FilterChip(kind == "story", { kind = "story" }, { Text("Story") })
        }
        media.value?.let {
            // A video gets a text note instead of a preview; any other media type is previewed as
            // an image from its url.
            if (it.str("media_type") == "video") Text("Video ready to share.", color = socialMuted)
            else SocialImage(repo.mediaUrl(it.str("url")), Modifier.fillMaxWidth().height(220.dp))
        }
        OutlinedButton({ picker.launch(arrayOf("image/*", "video/*")) }, enabled = !uploading.value) {
            Text(if (media.value == null) "Choose photo or video" else "Choose another")
        }
        if (uploading.value) progress.value?.let { Text(it, color = socialMuted) }
        // Input beyond 2200 characters is cut off, pasted text included.
        OutlinedTextField(caption, { caption = it.take(2200) }, Modifier.fillMaxWidth(), label = { Text("Caption") }, minLines = 3)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Allow comments", Modifier.weight(1f))
            Switch(comments, { comments = it })
        }
        error.value?.let { SocialError(it) }
        // Disabled during an upload or a publish, and whenever there is neither media nor a
        // non-blank caption, so an empty post cannot be sent.
        SocialButton(if (publishing) "Publishing…" else "Publish", uploading.value || publishing || (media.value == null && caption.isBlank())) {
            scope.launch {
                publishing = true
                error.value = null
                try {
                    // Without media this is an empty list, which makes a caption-only post.
                    val ids = listOfNotNull(media.value?.num("id"))
                    // The caption is trimmed only here, so the field keeps what was typed.
                    repo.call("/posts", "POST", mapOf("caption" to caption.trim(), "media_ids" to ids, "comments_enabled" to comments, "kind" to kind))
                    onUploaded()
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    error.value = e.message
                } finally {
                    publishing = false
                }
            }
        }
    }
}
