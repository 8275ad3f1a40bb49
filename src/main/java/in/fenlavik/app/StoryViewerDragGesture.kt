/*
 * Sums vertical drag distance into dragY while a finger moves and, on release, closes the viewer
 * past a threshold; both end and cancel reset the offset to zero.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

internal class StoryViewerDragGesture(
    private val close: () -> Unit,
    private val dragY: MutableFloatState,
) {
    suspend operator fun invoke(scope: PointerInputScope) {
        // Amounts keep their sign, so dragging down 300 px then up 100 px leaves 200, below 220,
        // and the viewer stays open.
        scope.detectVerticalDragGestures(
            onDragEnd = { ->
                // Dismiss the viewer once it has been dragged far enough.
                if (dragY.floatValue > 220f) close()
                dragY.floatValue = 0f
            },
            onDragCancel = { -> dragY.floatValue = 0f },
            onVerticalDrag = { _: PointerInputChange, amount: Float ->
                dragY.floatValue += amount
            },
        )
    }
}
