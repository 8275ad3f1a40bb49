/*
 * Posts a message, with any attached media, to a conversation and then reloads its messages. The
 * busy flag stays set for the whole call, and any failure is written to the error state.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException

private suspend fun sendSocialMessage(repo: SocialRepository, id: String, busy: MutableState<Boolean>, body: MutableState<String>, media: MutableState<JsonObject?>, progress: MutableState<String>, conversations: MutableState<List<JsonObject>>, messages: MutableState<List<JsonObject>>, error: MutableState<String?>) {
    busy.value = true
    try {
        // media_id is null when no media is attached.
        repo.call("/conversations/$id/messages", "POST", mapOf("body" to body.value, "media_id" to media.value?.let { str(it, "id") }))
        // The draft is cleared only after the POST succeeds, so a failed send keeps what the user
        // typed.
        body.value = ""
        media.value = null
        progress.value = ""
        loadSocialMessages(repo, id, conversations, messages)
    } catch (e: Exception) {
        // Cancellation is rethrown so that the coroutine stops, instead of the cancellation being
        // shown as an error.
        if (e is CancellationException) throw e
        error.value = e.message
    } finally {
        busy.value = false
    }
}
