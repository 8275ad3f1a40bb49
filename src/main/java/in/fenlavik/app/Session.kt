package `in`.fenlavik.app

import android.content.Context

/**
 * The backend connection and credentials, shared by the Retrofit client, the social repository and
 * the app. Everything is kept in SharedPreferences, which is safe to write from OkHttp's threads.
 * The base URLs default to this machine and can be changed in the community's connection settings.
 */
class Session(context: Context) {
    private val prefs = context.getSharedPreferences("bk_session", Context.MODE_PRIVATE)

    /** Base of the API, ending with "/" so paths like "api/v1/sports" resolve under it. */
    var apiBase: String
        get() = prefs.getString("api_base", null) ?: DEFAULT_BASE
        set(value) = prefs.edit().putString("api_base", value.trimEnd('/') + "/").apply()

    /** Base of the public site, without a trailing "/" (site paths start with one). */
    var webBase: String
        get() = prefs.getString("web_base", null) ?: DEFAULT_BASE.trimEnd('/')
        set(value) = prefs.edit().putString("web_base", value.trimEnd('/')).apply()

    var token: String?
        get() = prefs.getString("token", null)
        set(value) = prefs.edit().putString("token", value).apply()

    var socialCookie: String?
        get() = prefs.getString("social_cookie", null)
        set(value) = prefs.edit().putString("social_cookie", value).apply()

    /** Forgets the token and the cookie; the server addresses stay. */
    fun clear() {
        prefs.edit().remove("token").remove("social_cookie").apply()
    }

    private companion object {
        const val DEFAULT_BASE = "http://localhost:8000/"
    }
}
