package `in`.fenlavik.app

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.fragment.app.FragmentActivity

/**
 * Once someone is signed in on a device that can authenticate, offers the app lock one time.
 * Turning it on needs the device check; "Not now" only records that the user was asked.
 */
@Composable
fun FingerprintOffer(signedIn: Boolean) {
    val activity = LocalContext.current as FragmentActivity
    var open by remember(signedIn) { mutableStateOf(signedIn && AppLock.shouldOffer(activity)) }
    var error by remember { mutableStateOf<String?>(null) }
    if (!open) return
    AlertDialog(
        onDismissRequest = { AppLock.markAsked(activity); open = false },
        title = { Text("Lock the app?") },
        text = { Text(error ?: "Ask for your fingerprint or screen lock each time the app opens.") },
        confirmButton = {
            TextButton({
                AppLock.prompt(activity, "Turn on app lock", "Confirm it's you", { AppLock.setEnabled(activity, true); open = false }, { error = it })
            }) { Text("Turn on") }
        },
        dismissButton = { TextButton({ AppLock.markAsked(activity); open = false }) { Text("Not now") } },
    )
}
