package `in`.fenlavik.app

/**
 * The signed-in player from api/v1/me; city is optional and role (athlete or coach) is null until
 * the player completes the member registration.
 */
data class Profile(val id: Int, val name: String, val email: String, val city: String?, val handle: String, val role: String?)
