package `in`.fenlavik.app

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.google.gson.JsonObject

internal class StoryViewerTapInput(
  private val holdingState: MutableState<Boolean>,
  private val group: StoryGroup,
  private val groups: List<StoryGroup>,
  private val close: () -> Unit,
  private val progressState: MutableFloatState,
  private val viewersState: MutableState<List<JsonObject>>,
  private val iState: MutableIntState,
  private val gState: MutableIntState,
) {
  /**
   * onPress runs for every touch, taps included, so holding is also true during a tap.
   * tryAwaitRelease returns on lift or cancel, so holding always resets.
   */
  suspend operator fun invoke(scope: PointerInputScope) {
    scope.detectTapGestures(
      onPress = {
        // Hold pauses the story until the finger is lifted
        holdingState.value = true
        tryAwaitRelease()
        holdingState.value = false
      },
      // A hold only pauses: with a long press handled, lifting after it is not a tap.
      onLongPress = {},
      onTap = {
        // A tap on the left 32% goes back, anywhere else goes forward
        val dir = if (it.x < (scope.size.width * 0.32f)) {
          -1
        } else {
          // On a 1000px-wide area, x = 319 steps back and x = 320 steps forward.
          1
        }
        storyViewerStep(
          group = group,
          groups = groups,
          close = close,
          progressState = progressState,
          viewersState = viewersState,
          iState = iState,
          gState = gState,
          dir = dir,
        )
      },
    )
  }
}
