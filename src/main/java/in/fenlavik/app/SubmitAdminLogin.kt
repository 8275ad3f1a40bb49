/*
 * Signs an administrator in from form state by posting the credentials, storing the returned
 * access token in the cleared session, then calling /me before reporting success. busy is reset in
 * finally; non-cancellation failures go to error.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

private suspend fun submitAdminLogin(
    repository: SocialRepository,
    success: () -> Unit,
    busy: MutableState<Boolean>,
    email: MutableState<String>,
    password: MutableState<String>,
    error: MutableState<String?>
) {
    busy.value = true
    try {
        val body = repository.call(
            "/auth/admin",
            "POST",
            mapOf("email" to email.value, "password" to password.value),
            false
        ).asJsonObject
        repository.session.clear()
        repository.session.token = body.str("access_token")
        // Its result is discarded: this request only has to succeed with the new token before
        // success runs.
        repository.call("/me")
        success()
    } catch (throwable: Exception) {
        // Rethrowing cancellation keeps the coroutine cancelling rather than showing it as a login
        // error.
        if (throwable is CancellationException) throw throwable
        error.value = throwable.message
    } finally {
        busy.value = false
    }
}
