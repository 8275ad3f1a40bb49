/*
 * Packages a request action as a plain function value. Each call launches a new coroutine in the
 * given scope that runs SocialRequestAction with the stored arguments.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementing () -> Unit lets an instance be passed directly wherever a click callback is
 * expected.
 */
internal class SocialRequestActionLauncher(
    private val scope: CoroutineScope,
    private val repo: SocialRepository,
    private val request: JsonObject,
    private val notifications: MutableState<List<JsonObject>?>,
    private val requests: MutableState<List<JsonObject>?>,
    private val error: MutableState<String?>,
    private val loading: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Calls do not wait for each other, so repeated invocations can run actions concurrently.
        scope.launch {
            SocialRequestAction(repo, request, notifications, requests, error, loading).run()
        }
    }
}
