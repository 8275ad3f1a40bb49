/*
 * Holds one achievement; the medal and sport slug may be absent.
 */
package `in`.fenlavik.app

import com.google.gson.annotations.SerializedName

data class Achievement(
    val title: String,
    val medal: String?,
    @SerializedName("sport_slug") val sportSlug: String?
)
