/*
 * Puts a small back arrow, a 6dp gap and a text label into a RowScope; the label reads "Change
 * role" whenever existingRole holds a value and "Back" when it is null.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun RowScope.BackOrChangeRoleLabel(existingRole: MutableState<String?>) {
    // The icon has no content description, so the Text beside it is the only label that
    // accessibility services read.
    Icon(Icons.AutoMirrored.Filled.ArrowBack, null, Modifier.size(16.dp))
    Spacer(Modifier.width(6.dp))
    Text(if (existingRole.value != null) "Change role" else "Back")
}
