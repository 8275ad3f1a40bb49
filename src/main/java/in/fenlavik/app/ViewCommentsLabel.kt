/*
 * Renders a small muted label for a post that shows its comments value in parentheses, read from
 * the current post state.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import com.google.gson.JsonObject

@Composable
fun RowScope.ViewCommentsLabel(current: MutableState<JsonObject>) {
    Text(
        "View conversation (${num(
            current.value,
            "comments",
        )})",
        color = socialMuted,
        fontSize = 11.sp,
    )
}
