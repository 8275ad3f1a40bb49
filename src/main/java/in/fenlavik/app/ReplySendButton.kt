/*
 * A send icon button for story replies that passes all its context, plus the trimmed reply text,
 * to storyViewerSend. It reads reply.value during composition, so each edit recomposes it and
 * updates whether it is enabled.
 */
package `in`.fenlavik.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope

internal class ReplySendButton(
    private val me: JsonObject?,
    private val onAuth: () -> Unit,
    private val own: Boolean,
    private val scope: CoroutineScope,
    private val repo: SocialRepository,
    private val author: JsonObject,
    private val reply: MutableState<String>,
    private val toast: MutableState<String?>,
    private val error: MutableState<String?>,
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // The text is trimmed at click time, so the latest reply is sent; blank or whitespace-only
        // input disables the button, so an empty string is never sent from here.
        IconButton(
            onClick = {
                storyViewerSend(
                    me,
                    onAuth,
                    own,
                    scope,
                    repo,
                    author,
                    reply,
                    toast,
                    error,
                    reply.value.trim(),
                )
            },
            enabled = reply.value.isNotBlank(),
        ) {
            Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Send")
        }
    }
}
