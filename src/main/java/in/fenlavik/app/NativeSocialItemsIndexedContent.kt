package `in`.fenlavik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.google.gson.JsonObject

/**
 * Row body for an indexed lazy list of posts.
 */
class NativeSocialItemsIndexedContent(
    private val items: List<JsonObject>,
    private val repo: SocialRepository,
    private val listState: LazyListState,
    private val routeState: MutableState<String>,
    private val meState: MutableState<JsonObject?>,
    private val offlineState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val nextState: MutableState<Int?>,
    private val postsState: MutableState<List<JsonObject>>,
    private val profileState: MutableState<JsonObject?>,
    private val authState: MutableState<Boolean>,
    private val epochState: MutableIntState
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val post = items[index]
        val me = meState.value
        val offline = offlineState.value
        val isReels = routeState.value == "reels"
        // In reels mode the card right after the first visible item is the active one
        val isActive = routeState.value == "reels" && listState.firstVisibleItemIndex == index + 1

        // The route action is rebuilt whenever routeState changes. The auth and epoch actions
        // below are created once and then reused across recompositions.
        val onRoute = remember(routeState) {
            nativeSocialProfileNav(routeState, errorState, nextState, postsState, profileState)
        }
        val onAuth = remember { SetAuthAction(authState) }
        val onEpoch = remember { RefreshAction(epochState) }

        NativePostCard(post, repo, me, offline, isReels, isActive, onRoute, onAuth, onEpoch)
    }
}
