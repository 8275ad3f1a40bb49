/*
 * Renders the message list's header item: a bold title, a muted hint line, then an error view only
 * while an error message is set.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
private fun LazyItemScope.SocialMessagesItem(error: MutableState<String?>) {
    Text("Your huddle.", fontSize = 30.sp, fontWeight = FontWeight.Bold)
    Text(
        "Start a conversation from an athlete's profile. Demo accounts cannot reply.",
        color = socialMuted,
        fontSize = 12.sp
    )
    // A null error shows nothing; the state read lets this item recompose when the message
    // changes.
    error.value?.let { SocialError(it) }
}
