/*
 * Builds a callback that takes a username and navigates to "profile/" plus that username, passing
 * along the shared route, error, cursor, posts and profile states.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState

import com.google.gson.JsonObject

internal fun nativeSocialProfileNav(
    route: MutableState<String>,
    error: MutableState<String?>,
    nextCursor: MutableState<Int?>,
    posts: MutableState<List<JsonObject>>,
    profile: MutableState<JsonObject?>,
): (String) -> Unit = { username ->
    navigate(route, error, nextCursor, posts, profile, "profile/" + username)
}
