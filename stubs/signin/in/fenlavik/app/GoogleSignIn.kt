/*
 * Stand-in for Google sign-in (a sign-in service, not rebuilt here). It hands out an ID token for
 * the account named by the "account" setting in the "bk_google_signin" preferences (default
 * player@example.com), signed the way the stub backend's api/v1/auth/google checks it.
 */
package `in`.fenlavik.app

import android.content.Context
import android.util.Base64
import java.security.MessageDigest

object GoogleSignIn {
    fun idToken(context: Context): String {
        val email = context.getSharedPreferences("bk_google_signin", Context.MODE_PRIVATE)
            .getString("account", "player@example.com")!!
        val name = Base64.encodeToString(email.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        val signature = MessageDigest.getInstance("SHA-256").digest("stub-google:$email".toByteArray())
            .joinToString("") { "%02x".format(it) }
        return "stub-google.$name.$signature"
    }
}
