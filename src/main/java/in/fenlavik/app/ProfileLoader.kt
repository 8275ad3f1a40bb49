package `in`.fenlavik.app

import androidx.compose.runtime.MutableState

/**
 * Calling it again retries the request; state is replaced only by a non-null result.
 */
internal class ProfileLoader(
    private val api: BharatApi,
    private val state: MutableState<Profile?>
) {
    // Keeps the current profile when the request fails
    suspend operator fun invoke() {
        val loaded = runCatching { api.me() }.getOrNull()
        state.value = loaded ?: state.value
    }
}
