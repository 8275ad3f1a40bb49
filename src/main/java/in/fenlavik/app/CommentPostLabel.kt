/*
 * Row content that labels the comment submit action and switches to a progress text while busy is
 * true.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal val CommentPostLabel: @Composable RowScope.(MutableState<Boolean>) -> Unit = { busy ->
    Text(if (busy.value) "Posting…" else "Post comment")
}
