/*
 * Picks the highlight action's label from the shared flag, so the text flips whenever that state
 * changes.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun RowScope.StoryHighlightLabel(highlight: MutableState<Boolean>) {
    Text(if (highlight.value) "Remove highlight" else "Save highlight")
}
