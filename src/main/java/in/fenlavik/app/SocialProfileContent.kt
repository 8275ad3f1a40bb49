/*
 * Renders the upper part of an athlete profile inside a lazy list item and turns taps into
 * coroutines launched on the caller's scope. All state is hoisted: the mutable holders passed in
 * go to the loaders, which write results back. Only the edit-profile flag is set here directly.
 * The header comes first, then the tab row, then the private-account notice.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Top of an athlete's profile: header, content tabs and the notice shown for private accounts.
@Composable
internal fun LazyItemScope.SocialProfileContent(
    athlete: JsonObject,
    repository: SocialRepository,
    scope: CoroutineScope,
    routeState: MutableState<String>,
    meState: MutableState<JsonObject?>,
    epochState: MutableIntState,
    errorState: MutableState<String?>,
    authState: MutableState<Boolean>,
    editProfileState: MutableState<Boolean>,
    nextState: MutableState<Int?>,
    postsState: MutableState<List<JsonObject>>,
    profileState: MutableState<JsonObject?>,
    connectionsState: MutableState<List<JsonObject>?>,
) {
    // The header's callbacks are positional (refresh, edit, feed, then list by mode), so their
    // order decides which tap starts which action.
    SocialProfileHeader(
        athlete,
        repository,
        meState.value,
        {
            // Refresh and feed are wrapped in nativeSocialRequireAccount with meState and
            // authState, but the list callback below is not.
            nativeSocialRequireAccount(meState, authState) {
                scope.launch { refreshProfile(repository, athlete, epochState, errorState) }
            }
        },
        { editProfileState.value = true },
        {
            nativeSocialRequireAccount(meState, authState) {
                scope.launch {
                    loadFeed(repository, athlete, routeState, errorState, nextState, postsState, profileState)
                }
            }
        },
        { mode: String ->
            scope.launch { loadSocialList(repository, athlete, mode, connectionsState, errorState) }
        },
    )
    Row {
        // The key sent to loadTab differs from the label, so the Posts tab loads "discover".
        val tabs = listOf("Posts" to "discover", "Reels" to "reels", "Highlights" to "highlights")
        for ((label, key) in tabs) {
            TextButton(
                onClick = {
                    scope.launch { loadTab(repository, athlete, key, postsState, nextState, errorState) }
                },
            ) {
                Text(label)
            }
        }
    }
    // The tabs stay visible, and this notice appears below them when flag reports "visible" as
    // false.
    if (!flag(athlete, "visible")) {
        SocialEmpty(
            "A private sporting circle",
            "Request to follow this athlete to see their posts.",
        )
    }
}
