/*
 * Shows the community sign-in sheet and runs the whole sign-in in one coroutine. It fetches a
 * Google ID token, exchanges it at /auth/google for an access token and stores that token in the
 * session. It then loads /me and hands it to onSignedIn. The busy flag disables the button and
 * blocks dismissal until the attempt ends.
 */
package `in`.fenlavik.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * The community's sign-in sheet. It signs in with the device's Google account through the same
 * backend sign-in as the sports app, keeps the access token in the session and hands back "me".
 */
@Composable
fun SocialAuth(repo: SocialRepository, onDismiss: () -> Unit, onSignedIn: (JsonObject) -> Unit) {
    val scope = rememberCoroutineScope()
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    SocialSheet("Join the community", onDismiss = { if (!busy) onDismiss() }) {
        Text("Sign in to post, follow athletes and message teammates.", color = socialMuted)
        error?.let { SocialError(it) }
        SocialButton(if (busy) "Signing in…" else "Continue with Google", busy) {
            scope.launch {
                busy = true
                error = null
                try {
                    val idToken = GoogleSignIn.idToken(repo.context)
                    val auth = repo.call("/auth/google", "POST", mapOf("id_token" to idToken), false).asJsonObject
                    // The token is saved before /me is requested, so if /me fails the error is
                    // shown but the token stays in the session.
                    repo.session.token = auth.str("access_token")
                    onSignedIn(repo.call("/me").asJsonObject)
                } catch (e: Exception) {
                    // Cancellation, such as the sheet leaving composition, is rethrown instead of
                    // being shown as an error, and finally still clears busy.
                    if (e is CancellationException) throw e
                    error = e.message
                } finally {
                    busy = false
                }
            }
        }
    }
}
