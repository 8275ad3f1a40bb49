/*
 * Sign-in reply: access token read from access_token, plus the profile.
 */
package `in`.fenlavik.app

import com.google.gson.annotations.SerializedName

data class AuthResponse(@SerializedName("access_token") val accessToken: String, val profile: Profile)
