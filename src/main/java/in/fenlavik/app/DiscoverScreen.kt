package `in`.fenlavik.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Places to play, coaches, sponsorships, the leaderboard and the challenges, one section each.
 * Keys carry a section prefix because ids repeat across sections of the one list.
 */
@Composable
fun DiscoverScreen(
    places: List<Place>,
    coaches: List<Coach>,
    sponsorships: List<Sponsorship>,
    sports: List<Sport>,
    leaders: List<Leader>,
    challenges: List<Challenge>,
    onChallenge: (Int) -> Unit,
) {
    val context = LocalContext.current
    val coachContent = DiscoverScreenItemContent(coaches, context, sports)
    LazyColumn(contentPadding = PaddingValues(17.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item { DiscoverHeading("PLACES TO PLAY") }
        items(places, key = { "place${it.id}" }) { DiscoverPlaceItem(it, sports) }
        item { DiscoverHeading("COACHES") }
        items(coaches.size, key = { "coach${coaches[it].id}" }) { coachContent(this, it) }
        item { DiscoverHeading("SPONSORSHIPS") }
        items(sponsorships, key = { "offer${it.id}" }) { offer ->
            Column(Modifier.fillMaxWidth().background(Color.White).padding(22.dp)) {
                SectionLabel(if (offer.isDemo) "SAMPLE OFFER" else "${offer.supportType.uppercase()} / ${offer.level.uppercase()}")
                Text(offer.title.uppercase(), color = Dark, fontSize = 22.sp, fontWeight = FontWeight.Black)
                Text("${offer.organization} · ${offer.city}", color = Orange, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                Text(offer.description, color = Muted, fontSize = 12.sp, lineHeight = 18.sp)
                Text("Eligibility: ${offer.eligibility}", color = Dark, fontSize = 11.sp)
                offer.deadline?.let { Text("Apply by $it", color = Dark, fontSize = 11.sp) }
                // Like the coach card: only a real offer with an application link can be opened.
                if (!offer.isDemo && offer.applicationUrl != null) {
                    TextButton(OpenSponsorshipAction(context, offer)) { Text("APPLY →", color = Orange, fontSize = 10.sp, fontWeight = FontWeight.Bold) }
                }
            }
        }
        item { DiscoverHeading("LEADERBOARD") }
        itemsIndexed(leaders, key = { _, leader -> "leader${leader.id}" }) { index, leader ->
            Row(Modifier.fillMaxWidth().background(Color.White).padding(horizontal = 22.dp, vertical = 12.dp)) {
                Text("#${index + 1}", Modifier.padding(end = 12.dp), Orange, fontWeight = FontWeight.Black)
                Text(leader.name + (leader.city?.let { " · $it" } ?: ""), Modifier.weight(1f), Dark)
                Text("${leader.xp} XP", color = Dark, fontWeight = FontWeight.Bold)
            }
        }
        item { DiscoverHeading("CHALLENGES") }
        items(challenges, key = { "challenge${it.id}" }) { challenge ->
            DiscoverChallengeItem(challenge) { ChallengeSelectAction(onChallenge, challenge)() }
        }
    }
}

@Composable
private fun DiscoverHeading(text: String) {
    Text(text, Modifier.padding(top = 10.dp), Ink, fontSize = 12.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp)
}
