/*
 * Shows the given label as large 26 sp text inside a row, such as a button's content slot.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

private class ReplyButtonLabel(
    private val label: String,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        Text(label, fontSize = 26.sp)
    }
}
