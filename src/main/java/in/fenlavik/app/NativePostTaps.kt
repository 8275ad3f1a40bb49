/*
 * Adds a double-tap handler to a post. Signed-out users are sent to onAuth; signed-in users get
 * the pop counter bumped, and a like is sent through react only when the post is not liked yet.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope

suspend fun PointerInputScope.detectNativePostTaps(
    me: JsonObject?,
    onAuth: () -> Unit,
    pop: MutableIntState,
    current: MutableState<JsonObject>,
    offline: Boolean,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    repo: SocialRepository,
    id: Int,
    error: MutableState<String?>,
) {
    // Double tap plays the heart pop and likes the post; it never removes an existing like.
    detectTapGestures(
        onDoubleTap = {
            if (me == null) {
                onAuth()
            } else {
                // The counter goes up on every signed-in double tap, even on a post that is
                // already liked, so the pop still plays without a second like request.
                pop.intValue += 1
                val post = current.value
                if (!flag(post, "liked")) {
                    react(me, onAuth, offline, scope, busy, current, repo, id, error, "like")
                }
            }
        },
    )
}
