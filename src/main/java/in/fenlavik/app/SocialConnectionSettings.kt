package `in`.fenlavik.app

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** The server addresses the session keeps; saving stores them and lets the app reconnect. */
@Composable
fun SocialConnectionSettings(session: Session, onDismiss: () -> Unit, onSaved: () -> Unit) {
    var api by remember { mutableStateOf(session.apiBase) }
    var web by remember { mutableStateOf(session.webBase) }
    var error by remember { mutableStateOf<String?>(null) }
    SocialSheet("Connection", onDismiss = onDismiss) {
        Text("The server this app talks to.", color = socialMuted)
        // Whitespace is trimmed as it is typed, so stray spaces never reach the parser.
        OutlinedTextField(api, { api = it.trim() }, Modifier.fillMaxWidth(), label = { Text("API address") }, singleLine = true)
        OutlinedTextField(web, { web = it.trim() }, Modifier.fillMaxWidth(), label = { Text("Website address") }, singleLine = true)
        error?.let { SocialError(it) }
        SocialButton("Save", false) {
            // Both are used as URL bases, so anything that is not a full http(s) address is refused.
            if (api.toHttpUrlOrNull() == null || web.toHttpUrlOrNull() == null) {
                error = "Enter full addresses, such as http://localhost:8000/"
            } else {
                session.apiBase = api
                session.webBase = web
                // The sheet does not close itself; onSaved decides what happens next.
                onSaved()
            }
        }
    }
}
