package `in`.fenlavik.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException

// The profile header's actions. Failures other than cancellation are shown through error.

/**
 * Follows the profile (a private one gets a follow request) or, when already following or
 * requested, undoes that; then bumps the epoch so the profile reloads with its new state.
 */
suspend fun refreshProfile(repo: SocialRepository, profile: JsonObject, epoch: MutableIntState, error: MutableState<String?>) {
    try {
        val following = profile.flag("is_following") || profile.flag("requested")
        repo.call("/profiles/${profile.str("handle")}/follow", if (following) "DELETE" else "POST")
        refresh(epoch)
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        error.value = e.message
    }
}

/** Opens the conversation with this profile's person (starting one if needed) in the messages route. */
suspend fun loadFeed(
    repo: SocialRepository,
    profile: JsonObject,
    route: MutableState<String>,
    error: MutableState<String?>,
    next: MutableState<Int?>,
    posts: MutableState<List<JsonObject>>,
    profileState: MutableState<JsonObject?>,
) {
    try {
        val conversation = repo.call("/conversations", "POST", mapOf("handle" to profile.str("handle"))).asJsonObject
        navigate(route, error, next, posts, profileState, "messages/${conversation.num("id")}")
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        error.value = e.message
    }
}

/** Loads the profile's "followers" or "following" list; a non-null list opens the connections sheet. */
suspend fun loadSocialList(
    repo: SocialRepository,
    profile: JsonObject,
    mode: String,
    connections: MutableState<List<JsonObject>?>,
    error: MutableState<String?>,
) {
    try {
        connections.value = repo.call("/profiles/${profile.str("handle")}/$mode").objects()
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        error.value = e.message
    }
}

/** Replaces the shown posts with the profile's tab: "discover" (its posts), "reels" or "highlights". */
suspend fun loadTab(
    repo: SocialRepository,
    profile: JsonObject,
    key: String,
    posts: MutableState<List<JsonObject>>,
    next: MutableState<Int?>,
    error: MutableState<String?>,
) {
    try {
        val page = repo.call("/feed?mode=$key&handle=${profile.str("handle")}").asJsonObject
        posts.value = page.list("items")
        next.value = page["next"]?.takeUnless { it.isJsonNull }?.asInt
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        error.value = e.message
    }
}
