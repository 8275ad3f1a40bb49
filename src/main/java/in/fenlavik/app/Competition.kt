/*
 * Holds one competition record decoded by Gson, with snake_case keys such as starts_on mapped onto
 * properties.
 */
package `in`.fenlavik.app

import com.google.gson.annotations.SerializedName

/**
 * startsOn stays a raw string, and result is nullable.
 */
data class Competition(
    val id: Int,
    val title: String,
    @SerializedName("sport_slug") val sportSlug: String,
    val level: String,
    val city: String,
    val venue: String,
    @SerializedName("starts_on") val startsOn: String,
    val capacity: Int,
    @SerializedName("registered_count") val registeredCount: Int,
    val description: String,
    val result: String?,
)
