/*
 * Shows a large, black-weight headline whose text depends on the route: "The game in motion." on
 * "reels" and "Keep the inspiration." on every other route.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun LazyItemScope.nativeSocialTagline(route: MutableState<String>): Unit {
    Text(
        text = if (route.value == "reels") "The game in motion." else "Keep the inspiration.",
        fontSize = 29.sp,
        fontWeight = FontWeight.Black,
    )
}
