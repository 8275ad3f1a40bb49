/*
 * Holds one sponsorship listing that Gson fills from JSON. The SerializedName annotations map
 * snake_case keys such as sport_slug and is_demo onto the camelCase properties.
 */
package `in`.fenlavik.app

import com.google.gson.annotations.SerializedName

data class Sponsorship(
    val id: Int,
    val title: String,
    val organization: String,
    @SerializedName("sport_slug")
    val sportSlug: String?,
    val city: String,
    val level: String,
    @SerializedName("support_type")
    val supportType: String,
    val description: String,
    val eligibility: String,
    @SerializedName("application_url")
    val applicationUrl: String?,
    val deadline: String?,
    @SerializedName("is_demo")
    val isDemo: Boolean
)
