/*
 * Outcome of completing a challenge: status text and XP earned.
 */
package `in`.fenlavik.app

import com.google.gson.annotations.SerializedName

data class ChallengeResult(
    val status: String,
    @SerializedName("xp_earned") val xpEarned: Int
)
