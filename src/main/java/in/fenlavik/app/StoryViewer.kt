/*
 * Runs the full-screen story player inside a dialog. The current group and story come from two
 * remembered indices, which storyViewerStep moves when the timer runs out and when a tap comes in;
 * each new story reruns the effects keyed on it. One effect marks the story seen and then either
 * loads its viewers (one's own story) or records a view (someone else's, when signed in); another
 * fills the progress bar and steps forward when it is full. The bottom area shows either the
 * owner's viewer list and highlight toggle or a reply field.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.google.gson.JsonObject
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Full-screen stories, starting at the given group. Each story shows for five seconds, then the next
 * one; a tap on the left goes back and elsewhere forward, holding pauses, dragging down closes.
 * Someone else's story can be answered with a message; one's own lists its viewers and can be kept
 * as a highlight. A shown story counts as seen.
 */
@Composable
internal fun StoryViewer(
    groups: List<StoryGroup>,
    start: Int,
    repo: SocialRepository,
    me: JsonObject?,
    onAuth: () -> Unit,
    seen: MutableState<Set<Any?>>,
    close: () -> Unit,
) {
    // This scope belongs to the viewer's composition; the highlight toggle and the reply send
    // button launch their calls in it.
    val scope = rememberCoroutineScope()
    // A negative start is clamped to 0; a start past the end makes the lookups below return early,
    // so nothing is drawn.
    val gState = remember { mutableIntStateOf(start.coerceAtLeast(0)) }
    val iState = remember { mutableIntStateOf(0) }
    // Holds the current story's elapsed fraction from 0 to 1; storyViewerStep resets it to 0 on
    // each step.
    val progress = remember { mutableFloatStateOf(0f) }
    val viewers = remember { mutableStateOf(listOf<JsonObject>()) }
    val holding = remember { mutableStateOf(false) }
    val paused = remember { mutableStateOf(false) }
    // Vertical drag distance written by the drag gesture; only downward values move the column.
    val dragY = remember { mutableFloatStateOf(0f) }
    val reply = remember { mutableStateOf("") }
    val toast = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    // Out-of-range indices end composition here with nothing drawn, instead of throwing.
    val group = groups.getOrNull(gState.intValue) ?: return
    val story = group.stories.getOrNull(iState.intValue) ?: return
    val author = group.author
    // The story is one's own only when someone is signed in and both author ids match; signed out,
    // every story counts as someone else's.
    val own = me != null && me.num("id") == author.num("id")
    // A local copy of the highlight flag, read again whenever a different story object is shown.
    val highlight = remember(story) { mutableStateOf(story.flag("highlight")) }
    // Keyed on the story object, so this runs once for each story shown.
    LaunchedEffect(story) {
        // The id is added even when signed out, so rings turn grey locally; adding an id that is
        // already in the set changes nothing.
        seen.value = seen.value + story.num("id")
        // The view POST is wrapped in runCatching, so a failed request neither ends the effect nor
        // shows an error.
        if (own) loadStoryViewers(repo, story, viewers, error)
        else if (me != null) runCatching { repo.call("/posts/${story.num("id")}/view", "POST") }
    }
    // A reply being typed pauses the story, so it goes to the author shown when typing began.
    val drafting = reply.value.isNotEmpty()
    // Restarts whenever the story, pause, hold or drafting changes; a pause cancels the loop but
    // leaves progress as it is, so resuming continues from that point.
    LaunchedEffect(story, paused.value, holding.value, drafting) {
        while (!paused.value && !holding.value && !drafting) {
            // Each 50 ms tick adds 0.01, so a full bar takes about 100 ticks, roughly five
            // seconds.
            delay(50)
            progress.floatValue += 0.01f
            if (progress.floatValue >= 1f) {
                // Breaking stops further ticks; the step changes the story, and that restarts this
                // effect with progress back at 0.
                storyViewerStep(group, groups, close, progress, viewers, iState, gState, 1)
                break
            }
        }
    }
    // Turning off the platform default width lets the dialog fill the screen; dismissing it calls
    // close.
    Dialog(close, DialogProperties(usePlatformDefaultWidth = false)) {
        Column(
            Modifier.fillMaxSize().offset { IntOffset(0, dragY.floatValue.coerceAtLeast(0f).roundToInt()) }
                .background(Color.Black).pointerInput(Unit) { StoryViewerDragGesture(close, dragY)(this) }.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Progress is read inside a lambda, so each tick redraws the bar without recomposing
            // the whole column.
            LinearProgressIndicator({ progress.floatValue }, Modifier.fillMaxWidth(), color = Color.White)
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                SocialAvatar(author, repo, 36)
                Text(author.str("handle"), color = Color.White, fontWeight = FontWeight.Bold)
                Spacer(Modifier.weight(1f))
                IconButton({ paused.value = !paused.value }) { StoryPauseIcon(paused)() }
                IconButton(close) { Icon(Icons.Default.Close, "Close stories", tint = Color.White) }
            }
            Box(
                Modifier.weight(1f).fillMaxWidth().pointerInput(gState.intValue, iState.intValue) {
                    StoryViewerTapInput(holding, group, groups, close, progress, viewers, iState, gState)(this)
                },
            ) {
                val media = story.list("media").firstOrNull()
                // Only the first media item is shown: a video plays in reel mode, and any other
                // kind is loaded as an image through mediaUrl. With no media, only the caption
                // appears.
                if (media != null && media.str("kind") == "video") NativeVideo(media.str("url"), repo, autoplay = true, reel = true)
                else if (media != null) SocialImage(repo.mediaUrl(media.str("url")), Modifier.fillMaxSize())
                Text(story.str("caption"), Modifier.align(Alignment.BottomStart).padding(8.dp), Color.White, fontSize = 16.sp)
            }
            toast.value?.let { Text(it, color = Color.White) }
            error.value?.let { Text(it, color = SoftOrange) }
            if (own) {
                // storyViewerStep empties viewers on every step, so the count reads 0 until the
                // new load finishes.
                Text("Seen by ${viewers.value.size}", color = Color.White, fontWeight = FontWeight.Bold)
                viewers.value.forEach { Text("@" + it.str("handle"), color = Color.White, fontSize = 12.sp) }
                // The toggle runs in the viewer's scope, so closing the viewer cancels a request
                // still in flight.
                TextButton({ scope.launch { toggleStoryHighlight(repo, story, highlight, error) } }) { StoryHighlightLabel(highlight) }
            } else {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Replies are capped at 500 characters, and any non-empty text pauses playback
                    // through drafting.
                    OutlinedTextField(reply.value, { reply.value = it.take(500) }, Modifier.weight(1f), placeholder = { ReplyHint(me, author)() }, singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White))
                    // When sign-in is needed, the viewer closes first and then onAuth runs.
                    ReplySendButton(me, { close(); onAuth() }, own, scope, repo, author, reply, toast, error)()
                }
            }
        }
    }
}
