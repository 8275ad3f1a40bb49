/*
 * Small composables for a post card. Most wrap a Material icon with a fixed accessibility
 * description for the menu, play, previous and next media, comment and share controls. One draws
 * the caption of a post that has no media. HeartPop is the only one with state: an Animatable that
 * runs once when it enters composition.
 */
package `in`.fenlavik.app

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.JsonObject

// The post card's icons and small pieces, in the order the card shows them.

@Composable
fun MenuIconContent() = Icon(Icons.Default.MoreVert, "Post options")

/** A post without media: its caption, large, on the ink background. */
@Composable
fun EmptyMediaContent(current: MutableState<JsonObject>) {
    // The caption is read through current.value, so replacing the post in the holder recomposes
    // this text with the new caption.
    Text(current.value.str("caption"), Modifier.padding(24.dp), Color.White, fontSize = 20.sp)
}

@Composable
fun PlayIconContent() = Icon(Icons.Default.PlayArrow, "Play video")

/** A heart that grows and fades once, over a double-tapped post. */
@Composable
fun HeartPop(modifier: Modifier) {
    val progress = remember { Animatable(0f) }
    // With Unit as its key, the effect starts once each time HeartPop enters composition and moves
    // progress from 0 to 1 over 650 ms. To replay the pop, the composable has to leave composition
    // and come back.
    LaunchedEffect(Unit) { progress.animateTo(1f, tween(650)) }
    Icon(
        Icons.Default.Favorite, null,
        modifier.size(96.dp).graphicsLayer {
            // Scale is linear in progress: 0.6 at 0, 0.9 at 0.5 and 1.2 at 1.
            scaleX = 0.6f + 0.6f * progress.value
            scaleY = scaleX
            // Alpha falls to 0 as the heart grows, so the heart is invisible at the end even
            // though it stays composed.
            alpha = 1f - progress.value
        },
        tint = Color.White,
    )
}

@Composable
fun PrevIconContent() = Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, "Previous media")

@Composable
fun NextIconContent() = Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, "Next media")

@Composable
fun CommentIconContent() = Icon(Icons.Default.ChatBubbleOutline, "Comments")

@Composable
fun ShareIconContent() = Icon(Icons.Default.Share, "Share")
