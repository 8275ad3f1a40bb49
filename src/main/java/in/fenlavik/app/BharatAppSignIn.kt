package `in`.fenlavik.app

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Signs in with the Google ID token the device gives, keeps the backend's access token in the
 * session and shows the profile tab. A player with no member role yet is offered the registration.
 */
fun bharatAppSignIn(
    scope: CoroutineScope,
    activity: ComponentActivity,
    api: BharatApi,
    session: Session,
    message: MutableState<String?>,
    profile: MutableState<Profile?>,
    stats: MutableState<PlayerStats?>,
    tab: MutableState<Int>,
    registration: MutableState<String?>,
) {
    scope.launch {
        try {
            val auth = api.googleLogin(GoogleRequest(GoogleSignIn.idToken(activity)))
            session.token = auth.accessToken
            profile.value = auth.profile
            stats.value = api.stats()
            tab.value = 4
            message.value = "Signed in as ${auth.profile.name}"
            if (auth.profile.role == null) registration.value = "choose"
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            message.value = apiMessage(e)
        }
    }
}
