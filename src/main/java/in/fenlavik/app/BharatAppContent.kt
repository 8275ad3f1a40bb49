/*
 * Shows one screen for the current tab value and wires each screen's callbacks to write back into
 * the shared MutableState holders given to the constructor. The caller owns all of this state, and
 * this class only reads and assigns it. Completing a challenge and signing in are handed off to
 * bharatAppCompleteChallenge and bharatAppSignIn, which get those same holders. Because the Box
 * draws children in order, the loading indicator and the message card appear on top of the chosen
 * screen.
 */
package `in`.fenlavik.app

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * Scaffold content of the app: shows the screen of the selected tab, a loading
 * indicator and a message that is dismissed by tapping it.
 */
internal class BharatAppContent(
    private val scope: CoroutineScope,
    private val activity: ComponentActivity,
    private val api: BharatApi,
    private val session: Session,
    private val tab: MutableState<Int>,
    private val sports: MutableState<List<Sport>>,
    private val competitions: MutableState<List<Competition>>,
    private val selectedSport: MutableState<Sport?>,
    private val selectedCompetition: MutableState<Competition?>,
    private val places: MutableState<List<Place>>,
    private val coaches: MutableState<List<Coach>>,
    private val sponsorships: MutableState<List<Sponsorship>>,
    private val leaders: MutableState<List<Leader>>,
    private val challenges: MutableState<List<Challenge>>,
    private val profile: MutableState<Profile?>,
    private val message: MutableState<String?>,
    private val stats: MutableState<PlayerStats?>,
    private val registration: MutableState<String?>,
    private val loading: MutableState<Boolean>
) {
    /**
     * Declaring this as operator invoke lets the caller write content(innerPadding). Each .value
     * read inside it makes Compose recompose this body whenever that state changes.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        Box(
            modifier = Modifier.fillMaxSize().padding(innerPadding).background(Paper),
            contentAlignment = Alignment.TopStart
        ) {
            // Indexes 0–3, 5 and 6 each get their own branch, and every other value falls to else.
            // So tab.value = 4, or an out-of-range value such as 9, shows ProfileScreen.
            when (tab.value) {
                0 -> {
                    // The first callback lets the home screen switch tabs directly. The last
                    // callback selects a competition and also clears any message on screen.
                    HomeScreen(
                        sports.value,
                        competitions.value,
                        { tab.value = it },
                        { selectedSport.value = it },
                        { selectedCompetition.value = it; message.value = null }
                    )
                }
                // This screen gets only a sport-selection callback, so it cannot change the tab or
                // the message.
                1 -> {
                    SportsScreen(sports.value, { selectedSport.value = it })
                }
                2 -> {
                    // The competition callback here matches the home screen's one: it selects the
                    // competition and clears the message.
                    CompetitionsScreen(
                        competitions.value,
                        sports.value,
                        { selectedCompetition.value = it; message.value = null }
                    )
                }
                3 -> {
                    DiscoverScreen(
                        places.value,
                        coaches.value,
                        sponsorships.value,
                        sports.value,
                        leaders.value,
                        challenges.value,
                        {
                            // The tapped challenge (it) is passed last, after the same state
                            // holders this class holds, so the helper works on the state every
                            // screen reads.
                            bharatAppCompleteChallenge(
                                scope,
                                api,
                                profile,
                                activity,
                                session,
                                message,
                                stats,
                                tab,
                                registration,
                                sports,
                                competitions,
                                places,
                                coaches,
                                sponsorships,
                                leaders,
                                challenges,
                                loading,
                                it
                            )
                        }
                    )
                }
                5 -> {
                    // Both callbacks only change the tab: the first goes to index 2 (competitions)
                    // and the second to index 6.
                    IndiaPlaybookScreen({ tab.value = 2 }, { tab.value = 6 })
                }
                6 -> {
                    // The single callback goes back to index 5, so tabs 5 and 6 link to each
                    // other.
                    FounderScreen({ tab.value = 5 })
                }
                else -> {
                    ProfileScreen(
                        profile.value,
                        stats.value,
                        { bharatAppSignIn(scope, activity, api, session, message, profile, stats, tab, registration) },
                        {
                            // Sign-out clears the session first, then nulls profile and stats so
                            // ProfileScreen gets no user data. The registration value is left as
                            // it was.
                            session.clear()
                            profile.value = null
                            stats.value = null
                            message.value = "Signed out"
                        },
                        { registration.value = it }
                    )
                }
            }
            // This is declared after the screen, so the centred spinner draws above it while
            // loading is true.
            if (loading.value) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = Orange
                )
            }
            // When a message is set, a card appears at the bottom. Tapping it sets the message to
            // null, which removes the card on the next recomposition.
            message.value?.let {
                Surface(
                    modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp)
                        .clickable { message.value = null },
                    color = Dark2,
                    tonalElevation = 0.dp,
                    shadowElevation = 8.dp,
                    content = { Text(it) }
                )
            }
        }
    }
}
