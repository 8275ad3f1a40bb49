package `in`.fenlavik.app

import androidx.compose.runtime.MutableState

/**
 * A failed call or a null role sets the state to "choose". A non-null role leaves it unchanged.
 */
internal suspend fun nativeSocialRegistrationRole(repo: SocialRepository, registrationState: MutableState<String?>) {
    val role = runCatching { repo.registrationRole() }.getOrNull()
    if (role == null) {
        registrationState.value = "choose"
    }
}
