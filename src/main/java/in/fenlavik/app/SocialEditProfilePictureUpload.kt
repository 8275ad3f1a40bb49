/*
 * Uploads a picked image and stores the returned url in the avatar or cover state; busy brackets
 * the call, and failures other than cancellation go to the error state.
 */
package `in`.fenlavik.app

import android.net.Uri
import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException

internal suspend fun socialEditProfilePictureUpload(
    repo: SocialRepository,
    uri: Uri,
    target: MutableState<String>,
    progress: MutableState<String>,
    busy: MutableState<Boolean>,
    avatar: MutableState<String>,
    cover: MutableState<String>,
    error: MutableState<String?>,
) {
    busy.value = true
    try {
        val file = repo.upload(uri) { progress.value = it }
        // Any target value other than "avatar" updates the cover.
        if (target.value == "avatar") avatar.value = file.str("url") else cover.value = file.str("url")
    } catch (e: Exception) {
        // Cancellation must reach the coroutine machinery instead of being shown as an error
        if (e is CancellationException) throw e
        error.value = e.message
    } finally {
        busy.value = false
    }
}
