/*
 * Holds one coach record decoded by Gson, with snake_case JSON keys mapped onto camelCase
 * properties through SerializedName.
 */
package `in`.fenlavik.app

import com.google.gson.annotations.SerializedName

/**
 * contactUrl is the only property typed as nullable.
 */
data class Coach(
    val id: Int,
    val name: String,
    @SerializedName("sport_slug") val sportSlug: String,
    val city: String,
    val specialty: String,
    @SerializedName("years_experience") val yearsExperience: Int,
    @SerializedName("session_mode") val sessionMode: String,
    val bio: String,
    @SerializedName("contact_url") val contactUrl: String?,
    val verified: Boolean,
    @SerializedName("is_demo") val isDemo: Boolean,
)
