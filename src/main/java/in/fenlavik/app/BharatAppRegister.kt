package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Registers the player for a competition; the new count replaces the old one in the list and in the
 * open detail, and the stats are reloaded. A full or already-registered competition shows the
 * server's message.
 */
internal fun bharatAppRegister(
    scope: CoroutineScope,
    api: BharatApi,
    event: Competition,
    competitions: MutableState<List<Competition>>,
    selectedCompetition: MutableState<Competition?>,
    message: MutableState<String?>,
    stats: MutableState<PlayerStats?>,
    loading: MutableState<Boolean>,
) {
    scope.launch {
        loading.value = true
        try {
            val count = api.register(event.id).registeredCount
            competitions.value = competitions.value.map { if (it.id == event.id) it.copy(registeredCount = count) else it }
            selectedCompetition.value = event.copy(registeredCount = count)
            message.value = "You're registered for ${event.title}."
            stats.value = api.stats()
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            message.value = apiMessage(e)
        } finally {
            loading.value = false
        }
    }
}
