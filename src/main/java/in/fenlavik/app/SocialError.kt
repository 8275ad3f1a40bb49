package `in`.fenlavik.app

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/** An inline error message, with a Retry action when onRetry is given. */
@Composable
fun SocialError(message: String, onRetry: (() -> Unit)? = null) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(message, Modifier.weight(1f), Color(0xFFB3261E), fontSize = 13.sp)
        onRetry?.let { TextButton(it) { Text("Retry") } }
    }
}
