/*
 * Placeholder for the reply field: when there is a current user it invites a reply to the author's
 * handle, otherwise it asks to join, in dimmed white.
 */
package `in`.fenlavik.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.google.gson.JsonObject

internal class ReplyHint(
    private val me: JsonObject?,
    private val author: JsonObject,
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        Text(
            if (me != null) "Reply to ${str(author, "handle")}…" else "Join to reply",
            color = Color.White.copy(.75f),
        )
    }
}
