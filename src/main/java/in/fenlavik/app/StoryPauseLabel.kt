/*
 * Row content for a story toggle whose text names the action opposite to the current paused state.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private val StoryPauseLabel: @Composable RowScope.(MutableState<Boolean>) -> Unit = { paused ->
    Text(if (paused.value) "Resume story" else "Pause story")
}
