/*
 * When invoked, starts an ACTION_VIEW activity for the coach's contact URL, and startActivity
 * throws if no installed app can handle it.
 */
package `in`.fenlavik.app

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class OpenCoachContactAction(
    private val context: Context,
    private val coach: Coach
) : () -> Unit {
    override operator fun invoke() {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(coach.contactUrl)))
    }
}
