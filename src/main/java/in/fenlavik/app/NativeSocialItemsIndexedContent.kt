package `in`.fenlavik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.google.gson.JsonObject

/**
 * Row body for an indexed lazy list of posts. Every entry in items must be a JsonObject, or the
 * cast below throws.
 */
class NativeSocialItemsIndexedContent(
    private val items: List<*>,
    private val repo: SocialRepository,
    private val listState: LazyListState,
    private val routeDelegate: MutableState<String>,
    private val meDelegate: MutableState<JsonObject?>,
    private val offlineDelegate: MutableState<Boolean>,
    private val errorDelegate: MutableState<String?>,
    private val nextDelegate: MutableState<Int?>,
    private val postsDelegate: MutableState<List<JsonObject>>,
    private val profileDelegate: MutableState<JsonObject?>,
    private val authDelegate: MutableState<Boolean>,
    private val epochDelegate: MutableIntState
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val post = items[index] as JsonObject
        val me = meDelegate.value
        val offline = offlineDelegate.value
        val isReels = routeDelegate.value == "reels"
        // In reels mode the card right after the first visible item is the active one
        val isActive = routeDelegate.value == "reels" && listState.firstVisibleItemIndex == index + 1

        // The route action is rebuilt whenever routeDelegate changes. The auth and epoch actions
        // below are created once and then reused across recompositions.
        val onRoute = remember(routeDelegate) {
            nativeSocialProfileNav(routeDelegate, errorDelegate, nextDelegate, postsDelegate, profileDelegate)
        }
        val onAuth = remember { SetAuthAction(authDelegate) }
        val onEpoch = remember { RefreshAction(epochDelegate) }

        NativePostCard(post, repo, me, offline, isReels, isActive, onRoute, onAuth, onEpoch)
    }
}
