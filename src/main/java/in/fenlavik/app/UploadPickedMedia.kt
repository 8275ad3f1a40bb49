/*
 * Uploads a picked file through repo, passing progress text into state and storing the result or
 * error message.
 */
package `in`.fenlavik.app

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException

internal suspend fun uploadPickedMedia(
    repo: SocialRepository,
    uri: Uri,
    isUploading: MutableState<Boolean>,
    progress: MutableState<String?>,
    media: MutableState<JsonObject?>,
    error: MutableState<String?>,
) {
    isUploading.value = true
    // finally clears isUploading on success, failure and cancellation alike; cancellation is
    // rethrown, not shown as error.
    try { media.value = repo.upload(uri) { progress.value = it } } catch (e: CancellationException) { throw e } catch (e: Exception) { error.value = e.message } finally { isUploading.value = false }
}
