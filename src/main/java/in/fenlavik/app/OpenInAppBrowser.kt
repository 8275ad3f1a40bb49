package `in`.fenlavik.app

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Opens this URL in an in-app browser tab (Custom Tabs). A value without a scheme is opened over
 * https.
 */
fun String.openInAppBrowser(context: Context) {
    val url = if (contains("://")) this else "https://$this"
    CustomTabsIntent.Builder().setShowTitle(true).build().launchUrl(context, Uri.parse(url))
}
