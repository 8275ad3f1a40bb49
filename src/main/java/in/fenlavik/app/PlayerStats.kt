package `in`.fenlavik.app

import com.google.gson.annotations.SerializedName

/**
 * The signed-in player's progress from api/v1/me/stats; rank is null when the player is not ranked.
 */
data class PlayerStats(
    val xp: Int,
    val level: Int,
    val rank: Int?,
    @SerializedName("challenges_completed") val challengesCompleted: Int,
    @SerializedName("competitions_registered") val competitionsRegistered: Int,
    val achievements: List<Achievement>,
)
