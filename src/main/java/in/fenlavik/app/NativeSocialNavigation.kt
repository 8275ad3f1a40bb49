package `in`.fenlavik.app

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject

/** Bumps the reload counter; the community host reloads its data whenever it changes. */
fun refresh(epoch: MutableIntState) {
    epoch.intValue++
}

/**
 * Moves to another route ("feed", "post/12", "profile/asha", "messages/3", ...) and clears the
 * previous route's error, page cursor, posts and profile, so the new route loads afresh.
 */
fun navigate(
    route: MutableState<String>,
    error: MutableState<String?>,
    next: MutableState<Int?>,
    posts: MutableState<List<JsonObject>>,
    profile: MutableState<JsonObject?>,
    target: String,
) {
    error.value = null
    next.value = null
    posts.value = emptyList()
    profile.value = null
    route.value = target
}

/** Runs the action for a signed-in user; otherwise opens the sign-in sheet. */
fun nativeSocialRequireAccount(me: MutableState<JsonObject?>, authRequired: MutableState<Boolean>, action: () -> Unit) {
    if (me.value == null) authRequired.value = true else action()
}

/** A tapped trending tag becomes the feed's search, and the feed opens to show its posts. */
fun nativeSocialTagClick(
    tag: String,
    query: MutableState<String>,
    search: MutableState<String>,
    route: MutableState<String>,
    error: MutableState<String?>,
    nextCursor: MutableState<Int?>,
    posts: MutableState<List<JsonObject>>,
    profile: MutableState<JsonObject?>,
) {
    search.value = tag
    navigate(route, error, nextCursor, posts, profile, "feed")
}
