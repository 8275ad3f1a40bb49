/*
 * Draws a star icon, an 8 dp gap and a label that reads "Highlighted" or "Highlight" by the
 * story's highlight flag, as the content of a row such as a button.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.gson.JsonObject

private class HighlightButtonContent(
    private val story: JsonObject,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        Icon(Icons.Default.Star, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        // The flag comes from a plain JsonObject that Compose does not observe, so a changed flag
        // shows only on the next recomposition.
        Text(if (story.flag("highlight")) "Highlighted" else "Highlight")
    }
}
