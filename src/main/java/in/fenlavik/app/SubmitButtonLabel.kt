package `in`.fenlavik.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun RowScope.SubmitButtonLabel(
    busy: MutableState<Boolean>,
    existingRole: MutableState<String?>,
    role: MutableState<String?>,
) {
    Text(
        when {
            // Busy is checked first, so "Saving…" always wins; a role equal to a saved existingRole
            // reads as an update.
            busy.value -> "Saving…"
            existingRole.value != null && existingRole.value == role.value -> "Update registration"
            else -> "Submit registration"
        },
    )
}
