package `in`.fenlavik.app

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.SportsCricket
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.CancellationException

/** Bottom navigation: label, icon and the tab index BharatAppContent shows for it. */
private val tabs: List<Triple<String, ImageVector, Int>> = listOf(
    Triple("Home", Icons.Default.Home, 0),
    Triple("Sports", Icons.Default.SportsCricket, 1),
    Triple("Events", Icons.Default.EmojiEvents, 2),
    Triple("Discover", Icons.Default.Explore, 3),
    Triple("Playbook", Icons.Default.Flag, 5),
    Triple("Profile", Icons.Default.Person, 4),
)

/**
 * Root of the sports app: owns the screen state, loads the lists from the backend (and the signed-in
 * profile, if a token is kept) and shows the selected tab with its detail views on top.
 */
@Composable
fun BharatApp(api: BharatApi, session: Session, activity: FragmentActivity) {
    val scope = rememberCoroutineScope()
    // Replaced when the server address changes, since Retrofit keeps the base URL it was built with.
    val currentApi = remember { mutableStateOf(api) }
    val tab = remember { mutableStateOf(0) }
    val sports = remember { mutableStateOf(listOf<Sport>()) }
    val competitions = remember { mutableStateOf(listOf<Competition>()) }
    val selectedSport = remember { mutableStateOf<Sport?>(null) }
    val selectedCompetition = remember { mutableStateOf<Competition?>(null) }
    val places = remember { mutableStateOf(listOf<Place>()) }
    val coaches = remember { mutableStateOf(listOf<Coach>()) }
    val sponsorships = remember { mutableStateOf(listOf<Sponsorship>()) }
    val leaders = remember { mutableStateOf(listOf<Leader>()) }
    val challenges = remember { mutableStateOf(listOf<Challenge>()) }
    val profile = remember { mutableStateOf<Profile?>(null) }
    val message = remember { mutableStateOf<String?>(null) }
    val stats = remember { mutableStateOf<PlayerStats?>(null) }
    val registration = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(false) }
    val repository = remember { SocialRepository(activity, session) }
    val community = remember { mutableStateOf(false) }

    LaunchedEffect(currentApi.value) {
        val api = currentApi.value
        loading.value = true
        try {
            loadSportsData(api, sports, competitions, places, coaches, sponsorships, leaders, challenges)
            if (session.token != null) {
                ProfileLoader(api, profile)()
                if (profile.value != null) stats.value = api.stats()
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            message.value = apiMessage(e)
        } finally {
            loading.value = false
        }
    }

    if (community.value) {
        // The community replaces the sports app until its back action; a changed server address
        // gives the sports API a new Retrofit client too.
        // Back from it, a signed-out session (signed out or deleted there) leaves no profile behind.
        SocialCommunity(session, {
            community.value = false
            if (session.token == null) { profile.value = null; stats.value = null }
        }) { currentApi.value = createApi(session) }
        return
    }

    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = Orange, onPrimary = Color.White, background = Paper, surface = Color.White,
            inverseSurface = Dark2, inverseOnSurface = Color.White,
        ),
    ) {
        Scaffold(
            topBar = {
                Surface(color = Dark) {
                    Row(Modifier.fillMaxWidth().padding(start = 18.dp, end = 8.dp, top = 6.dp, bottom = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("BHARAT KHELO SETU", Modifier.weight(1f), Color.White, fontSize = 15.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp)
                        TextButton({ community.value = true }) { Text("COMMUNITY", color = Orange, fontWeight = FontWeight.Black) }
                    }
                }
            },
            bottomBar = {
                NavigationBar(containerColor = Color.White) {
                    tabs.forEach { (label, icon, index) ->
                        NavigationBarItem(
                            selected = tab.value == index,
                            onClick = { tab.value = index; selectedSport.value = null; selectedCompetition.value = null },
                            icon = { Icon(icon, null) },
                            label = { Text(label, fontSize = 10.sp) },
                        )
                    }
                }
            },
            containerColor = Paper,
        ) { innerPadding ->
            Box {
                // System back closes what "← BACK" closes (a competition's detail, a sport's guide,
                // About); on a tab it leaves the app.
                BackHandler(selectedCompetition.value != null || selectedSport.value != null || tab.value == 6) {
                    when {
                        selectedCompetition.value != null -> selectedCompetition.value = null
                        selectedSport.value != null -> selectedSport.value = null
                        else -> tab.value = 5
                    }
                }
                BharatAppContent(
                    scope, activity, currentApi.value, session, tab, sports, competitions, selectedSport,
                    selectedCompetition, places, coaches, sponsorships, leaders, challenges, profile, message,
                    stats, registration, loading,
                )(innerPadding)
                // The selected sport's guide or competition's detail covers the tab until closed.
                selectedSport.value?.let { sport ->
                    Box(Modifier.padding(innerPadding)) { SportGuide(sport) { selectedSport.value = null } }
                }
                selectedCompetition.value?.let { event ->
                    Box(Modifier.padding(innerPadding)) {
                        CompetitionDetail(
                            event, sportName(sports.value, event.sportSlug), message.value,
                            { bharatAppRegister(scope, currentApi.value, event, competitions, selectedCompetition, message, stats, loading) },
                        ) { selectedCompetition.value = null }
                    }
                }
            }
        }
        // A null registration hides the sheet; "choose" opens it with no preset role.
        registration.value?.let { role ->
            MemberRegistrationSheet(repository, role.takeIf { it != "choose" }, { registration.value = null }) {
                profile.value = profile.value?.copy(role = it)
            }
        }
    }
}

/** Loads every list the tabs show; a failure leaves the lists loaded so far in place. */
internal suspend fun loadSportsData(
    api: BharatApi,
    sports: MutableState<List<Sport>>,
    competitions: MutableState<List<Competition>>,
    places: MutableState<List<Place>>,
    coaches: MutableState<List<Coach>>,
    sponsorships: MutableState<List<Sponsorship>>,
    leaders: MutableState<List<Leader>>,
    challenges: MutableState<List<Challenge>>,
) {
    sports.value = api.sports()
    competitions.value = api.competitions()
    places.value = api.places()
    coaches.value = api.coaches()
    sponsorships.value = api.sponsorships()
    leaders.value = api.leaderboard()
    challenges.value = api.challenges()
}
