/*
 * Uploads the document at uri through the repository and passes the returned JsonObject to
 * uploaded; busy is raised and any old error cleared before the call, and busy drops in finally on
 * every outcome.
 */
package `in`.fenlavik.app

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException

private suspend fun uploadDocumentField(
    uploaded: (JsonObject) -> Unit,
    repo: SocialRepository,
    uri: Uri,
    busy: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    busy.value = true
    error.value = null
    try {
        repo.uploadDocument(uri).also(uploaded)
    } catch (e: Exception) {
        // Cancellation must reach the coroutine instead of being shown as an error.
        if (e is CancellationException) throw e
        // On failure uploaded is never called, and the exception message, which may be null, is
        // shown.
        error.value = e.message
    } finally {
        busy.value = false
    }
}
