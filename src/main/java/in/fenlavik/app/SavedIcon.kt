/*
 * Shows the bookmark icon for a post, filled when its saved flag is set and outlined otherwise,
 * with a matching Save or Unsave description.
 */
package `in`.fenlavik.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject

@Composable
fun SavedIcon(current: MutableState<JsonObject>) {
    // No tint is passed here, so Icon uses its default content color in both states.
    Icon(
        if (flag(current.value, "saved")) {
            Icons.Default.Bookmark
        } else {
            Icons.Default.BookmarkBorder
        },
        if (flag(
                current.value,
                "saved",
            )
        ) {
            "Unsave"
        } else {
            "Save"
        },
    )
}
