/*
 * Posts the careers form fields as one request and marks sent on success. busy is raised for the
 * request and lowered in finally either way; a failure's message goes to error, while coroutine
 * cancellation is rethrown.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

private suspend fun submitCareersApplication(
    repository: SocialRepository,
    busy: MutableState<Boolean>,
    name: MutableState<String>,
    email: MutableState<String>,
    portfolio: MutableState<String>,
    message: MutableState<String>,
    sent: MutableState<Boolean>,
    error: MutableState<String?>
) {
    busy.value = true
    try {
        repository.call(
            "/careers/marketing-executive/apply",
            "POST",
            mapOf(
                "name" to name.value,
                "email" to email.value,
                "portfolio" to portfolio.value,
                "message" to message.value
            ),
            false
        )
        // Reached only when call returns without throwing, so sent stays unchanged after a
        // failure.
        sent.value = true
    } catch (throwable: Exception) {
        if (throwable is CancellationException) throw throwable
        error.value = throwable.message
    } finally {
        busy.value = false
    }
}
