/*
 * Holds one place record from JSON, with sport_slug mapped to sportSlug by Gson.
 */
package `in`.fenlavik.app

import com.google.gson.annotations.SerializedName

data class Place(val id: Int, val name: String, val kind: String, @SerializedName("sport_slug") val sportSlug: String, val city: String, val address: String)
