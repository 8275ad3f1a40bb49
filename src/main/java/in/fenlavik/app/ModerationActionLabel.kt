/*
 * Composable that shows a moderation action name as text inside a Row.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class ModerationActionLabel(
    private val action: String,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        with(scope) { Content() }
    }

    @Composable
    private fun RowScope.Content() {
        // Underscores become spaces, so ban_user shows as ban user.
        Text(action.replace('_', ' '))
    }
}
