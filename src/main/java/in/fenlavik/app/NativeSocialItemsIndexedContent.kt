package `in`.fenlavik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.google.gson.JsonObject

/**
 * Row body for an indexed lazy list of posts. Every entry in items must be a JsonObject, or the
 * cast below throws.
 */
class NativeSocialItemsIndexedContent(
    private val items: List<*>,
    private val repo: SocialRepository,
    private val listState: LazyListState,
    private val routeDelegate: MutableState<*>,
    private val meDelegate: MutableState<*>,
    private val offlineDelegate: MutableState<*>,
    private val errorDelegate: MutableState<*>,
    private val nextDelegate: MutableState<*>,
    private val postsDelegate: MutableState<*>,
    private val profileDelegate: MutableState<*>,
    private val authDelegate: MutableState<*>,
    private val epochDelegate: MutableIntState
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C188@8866L26:LazyDsl.kt#428nma")
        var dirty = changed
        // A zero bit pair in changed means the caller left it open whether scope or index changed.
        // The composer is then asked, and the answer is merged into dirty.
        if ((changed and 6) == 0) {
            dirty = changed or (if (composer.changed(scope)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // The card is skipped only when scope and index are both reported unchanged and the
        // composer allows skipping. Any other mix recomposes it.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -1091073711,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:188)"
            )
        }
        val post = items[index] as JsonObject
        composer.startReplaceGroup(-980424567)
        // meDelegate may hold null, but offlineDelegate must hold a Boolean or the cast throws.
        val me = meDelegate.value as JsonObject?
        val offline = offlineDelegate.value as Boolean
        val isReels = routeDelegate.value == "reels"
        // In reels mode the card right after the first visible item is the active one
        val isActive = routeDelegate.value == "reels" && listState.firstVisibleItemIndex == index + 1

        composer.startReplaceGroup(1076755869)
        // The route action is rebuilt whenever routeDelegate changes. The auth and epoch actions
        // below are created once and then reused across recompositions.
        val routeChanged = composer.changed(routeDelegate)
        var routeAction = composer.rememberedValue()
        if (routeChanged || routeAction == Composer.Empty) {
            routeAction = NativeSocialRouteAction(
                routeDelegate,
                errorDelegate,
                nextDelegate,
                postsDelegate,
                profileDelegate
            )
            composer.updateRememberedValue(routeAction)
        }
        @Suppress("UNCHECKED_CAST")
        val onRoute = routeAction as Function1<JsonObject, Unit>
        composer.endReplaceGroup()

        composer.startReplaceGroup(1076756847)
        var authAction = composer.rememberedValue()
        if (authAction == Composer.Empty) {
            authAction = NativeSocialAuthAction(authDelegate)
            composer.updateRememberedValue(authAction)
        }
        @Suppress("UNCHECKED_CAST")
        val onAuth = authAction as Function0<Unit>
        composer.endReplaceGroup()

        composer.startReplaceGroup(1076757389)
        var epochAction = composer.rememberedValue()
        if (epochAction == Composer.Empty) {
            epochAction = NativeSocialEpochAction(epochDelegate)
            composer.updateRememberedValue(epochAction)
        }
        @Suppress("UNCHECKED_CAST")
        val onEpoch = epochAction as Function0<Unit>
        composer.endReplaceGroup()

        NativePostCard(
            post,
            repo,
            me,
            offline,
            isReels,
            isActive,
            onRoute,
            onAuth,
            onEpoch,
            composer,
            113246208
        )
        // This closes the group opened before the delegates were read. Every start must be matched
        // here, before tracing ends.
        composer.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
