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
    progressState: MutableFloatState,
    viewersState: MutableState<List<JsonObject>>,
    iState: MutableIntState,
    gState: MutableIntState,
    dir: Int,
) {
    progressState.floatValue = 0f
    viewersState.value = emptyList()
    val i = iState.intValue + dir
    when {
        i in group.stories.indices -> iState.intValue = i
        dir > 0 && gState.intValue < groups.lastIndex -> {
            gState.intValue += 1
            iState.intValue = 0
        }
        dir < 0 && gState.intValue > 0 -> {
            gState.intValue -= 1
            iState.intValue = groups[gState.intValue].stories.lastIndex
        }
        dir > 0 -> close()
        else -> iState.intValue = 0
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
