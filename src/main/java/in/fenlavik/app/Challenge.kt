/*
 * One challenge; its XP reward is read from the JSON field xp_reward.
 */
package `in`.fenlavik.app

import com.google.gson.annotations.SerializedName

data class Challenge(
    val id: Int,
    val title: String,
    val description: String,
    @SerializedName("xp_reward") val xpReward: Int
)
