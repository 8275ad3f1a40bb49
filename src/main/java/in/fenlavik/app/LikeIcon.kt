/*
 * Draws the like heart from the post's liked flag, which picks the filled or outlined icon, the
 * accessibility text and the tint together.
 */
package `in`.fenlavik.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.google.gson.JsonObject

@Composable
fun LikeIcon(current: MutableState<JsonObject>) {
    Icon(
        if (flag(current.value, "liked")) {
            Icons.Default.Favorite
        } else {
            Icons.Default.FavoriteBorder
        },
        if (flag(
                current.value,
                "liked",
            )
        ) {
            "Unlike"
        } else {
            "Like"
        },
        tint = if (flag(current.value, "liked")) Color(0xFFD95D51) else socialInk,
    )
}
