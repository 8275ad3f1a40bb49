package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject

/** Reloads the conversation list and the thread with the given id; failures are thrown. */
internal suspend fun loadSocialMessages(
    repo: SocialRepository,
    id: String,
    conversations: MutableState<List<JsonObject>>,
    messages: MutableState<List<JsonObject>>,
) {
    conversations.value = repo.call("/conversations").objects()
    messages.value = repo.call("/conversations/$id/messages").objects()
}
