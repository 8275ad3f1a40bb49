package `in`.fenlavik.app

import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Joins a challenge for the signed-in player (signing in first when nobody is), then shows the XP
 * it earned and reloads the stats and the lists, the leaderboard among them.
 */
fun bharatAppCompleteChallenge(
    scope: CoroutineScope,
    api: BharatApi,
    profile: MutableState<Profile?>,
    activity: ComponentActivity,
    session: Session,
    message: MutableState<String?>,
    stats: MutableState<PlayerStats?>,
    tab: MutableState<Int>,
    registration: MutableState<String?>,
    sports: MutableState<List<Sport>>,
    competitions: MutableState<List<Competition>>,
    places: MutableState<List<Place>>,
    coaches: MutableState<List<Coach>>,
    sponsorships: MutableState<List<Sponsorship>>,
    leaders: MutableState<List<Leader>>,
    challenges: MutableState<List<Challenge>>,
    loading: MutableState<Boolean>,
    challenge: Int,
) {
    if (profile.value == null) {
        bharatAppSignIn(scope, activity, api, session, message, profile, stats, tab, registration)
        return
    }
    scope.launch {
        loading.value = true
        try {
            val result = api.completeChallenge(challenge)
            message.value = if (result.xpEarned > 0) "Challenge joined: +${result.xpEarned} XP" else "You have already completed this challenge."
            stats.value = api.stats()
            loadSportsData(api, sports, competitions, places, coaches, sponsorships, leaders, challenges)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            message.value = apiMessage(e)
        } finally {
            loading.value = false
        }
    }
}
