/*
 * Sends the edited profile as one PATCH to /me and hands the parsed response to the saved
 * callback, with busy set for the call's duration and failures other than cancellation written to
 * the error state.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException

internal suspend fun socialEditProfileSave(
    repo: SocialRepository,
    name: String,
    bio: String,
    city: String,
    sport: String,
    level: String,
    website: String,
    privateAccount: Boolean,
    avatar: String,
    cover: String,
    saved: (JsonObject) -> Unit,
    busy: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    busy.value = true
    try {
        // All nine fields go in every request, changed or not.
        val result = repo.call("/me", "PATCH", mapOf(
            "name" to name,
            "bio" to bio,
            "city" to city,
            "sport" to sport,
            "level" to level,
            "website" to website,
            "private" to privateAccount,
            "avatar" to avatar,
            "cover" to cover,
        ))
        // If the response is not a JSON object, asJsonObject throws, so saved is skipped and the
        // message goes to the error state.
        saved(result.asJsonObject)
    } catch (e: Exception) {
        // Cancellation must reach the coroutine machinery instead of being shown as an error
        if (e is CancellationException) throw e
        error.value = e.message
    } finally {
        busy.value = false
    }
}
