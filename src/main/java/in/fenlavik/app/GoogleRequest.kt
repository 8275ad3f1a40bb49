/*
 * Carries a Google ID token, which Gson writes under the JSON key id_token.
 */
package `in`.fenlavik.app

import com.google.gson.annotations.SerializedName

data class GoogleRequest(@SerializedName("id_token") val idToken: String)
