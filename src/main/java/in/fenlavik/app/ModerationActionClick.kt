/*
 * Click handler that records which report and action the user picked.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject

class ModerationActionClick(
    private val report: JsonObject,
    private val action: String,
    private val confirm: MutableState<Pair<Int, String>?>,
) : () -> Unit {
    override fun invoke() {
        // Only stores the id-and-action pair in confirm; the action itself does not run here.
        confirm.value = report.num("id") to action
    }
}
