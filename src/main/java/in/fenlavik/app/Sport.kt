/*
 * Holds one sport's descriptive guide content for Gson to read from JSON. Three keys are renamed
 * through SerializedName, and only videoUrl is declared nullable.
 */
package `in`.fenlavik.app

import com.google.gson.annotations.SerializedName

data class Sport(
    val slug: String,
    val name: String,
    val category: String,
    val tagline: String,
    val icon: String,
    @SerializedName("image_url")
    val imageUrl: String,
    val introduction: String,
    val rules: String,
    val scoring: String,
    val equipment: String,
    val techniques: String,
    @SerializedName("beginner_guide")
    val beginnerGuide: String,
    @SerializedName("video_url")
    val videoUrl: String?
)
