/*
 * White play or pause icon for the story viewer: while paused it shows play, otherwise pause, with
 * a matching accessibility description. Reading paused.value makes it recompose whenever that
 * state flips.
 */
package `in`.fenlavik.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class StoryPauseIcon(
    private val paused: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        Icon(
            if (paused.value) Icons.Default.PlayArrow else Icons.Default.Pause,
            contentDescription = if (paused.value) "Play story" else "Pause story",
            tint = Color.White,
        )
    }
}
