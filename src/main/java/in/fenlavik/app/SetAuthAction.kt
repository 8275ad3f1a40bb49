/*
 * A no-argument function object that sets the auth flag to true.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState

internal class SetAuthAction(private val auth: MutableState<Boolean>) : () -> Unit by {
    auth.value = true
}
