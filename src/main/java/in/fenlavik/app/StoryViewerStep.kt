package `in`.fenlavik.app

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * Moves the story viewer one story back (dir -1) or forward (dir 1): within the group, then across
 * groups. Forward past the last story of the last group closes the viewer; back on the very first
 * story restarts it. Each step restarts the progress and forgets the loaded viewers.
 */
internal fun storyViewerStep(
    group: StoryGroup,
    groups: List<StoryGroup>,
    close: () -> Unit,
    progressDelegate: MutableFloatState,
    viewersDelegate: MutableState<List<JsonObject>>,
    iDelegate: MutableIntState,
    gDelegate: MutableIntState,
    dir: Int,
) {
    progressDelegate.floatValue = 0f
    viewersDelegate.value = emptyList()
    val i = iDelegate.intValue + dir
    when {
        i in group.stories.indices -> iDelegate.intValue = i
        dir > 0 && gDelegate.intValue < groups.lastIndex -> {
            gDelegate.intValue += 1
            iDelegate.intValue = 0
        }
        dir < 0 && gDelegate.intValue > 0 -> {
            gDelegate.intValue -= 1
            iDelegate.intValue = groups[gDelegate.intValue].stories.lastIndex
        }
        dir > 0 -> close()
        else -> iDelegate.intValue = 0
    }
}

/**
 * Sends a story reply to the story's author as a direct message. Signed out it asks for sign-in;
 * nothing is sent for one's own story.
 */
fun storyViewerSend(
    me: JsonObject?,
    onAuth: () -> Unit,
    own: Boolean,
    scope: CoroutineScope,
    repo: SocialRepository,
    author: JsonObject,
    reply: MutableState<String>,
    toast: MutableState<String?>,
    error: MutableState<String?>,
    text: String,
) {
    if (me == null) return onAuth()
    if (own) return
    scope.launch {
        try {
            val conversation = repo.call("/conversations", "POST", mapOf("handle" to author.str("handle"))).asJsonObject
            repo.call("/conversations/${conversation.num("id")}/messages", "POST", mapOf("content" to text))
            reply.value = ""
            toast.value = "Reply sent to @${author.str("handle")}"
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            error.value = e.message
        }
    }
}
