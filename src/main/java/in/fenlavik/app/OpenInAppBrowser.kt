package `in`.fenlavik.app

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/** Opens this URL in an in-app browser tab (Custom Tabs). */
fun String.openInAppBrowser(context: Context) {
    CustomTabsIntent.Builder().setShowTitle(true).build().launchUrl(context, Uri.parse(this))
}
