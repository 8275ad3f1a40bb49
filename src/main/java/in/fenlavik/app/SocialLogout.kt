package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

internal suspend fun socialLogout(
    repo: SocialRepository,
    busy: MutableState<Boolean>,
    signedOut: () -> Unit,
) {
    busy.value = true
    try {
        repo.call("/logout", "POST")
    } catch (e: Exception) {
        // A failed logout request still signs the user out locally
        if (e is CancellationException) throw e
    } finally {
        // Runs even on cancellation, so the session is always cleared and signedOut called.
        repo.session.clear(); signedOut(); busy.value = false
    }
}
