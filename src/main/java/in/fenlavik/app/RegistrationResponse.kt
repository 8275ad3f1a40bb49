package `in`.fenlavik.app

import com.google.gson.annotations.SerializedName

/**
 * The answer to a competition registration, with the competition's new registered count.
 */
data class RegistrationResponse(val status: String, @SerializedName("registered_count") val registeredCount: Int)
