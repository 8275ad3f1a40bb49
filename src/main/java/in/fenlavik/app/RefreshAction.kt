/*
 * A no-argument function object that calls refresh with the epoch state.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableIntState

internal class RefreshAction(private val epoch: MutableIntState) : () -> Unit by {
    refresh(epoch)
}
