/*
 * Builds two Compose sections for a sports screen: a sideways-scrolling gallery of athlete poster
 * cards, and a list of cards that open outside pages about routes into international competition.
 * The gallery starts from a fixed private list of spotlights and narrows it by the chosen
 * category. For each entry it looks up a matching Sport in the caller's list, so that tapping a
 * card can pass that Sport to onSport. Each card cuts its portrait from one shared image asset,
 * using the entry's position in the full list. Both sections open links through the current
 * context with a view intent.
 */
package `in`.fenlavik.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each entry holds, in order, a category, a slug, the athlete name, a sport label, a tagline and a
 * source link; the slug matches a Sport and keys the portrait crop. Order matters because an
 * entry's index picks its cell in the portrait sheet, so reordering or inserting entries changes
 * which portrait each card shows.
 */
private val spotlights = listOf(
    AthleteSpotlight("Team","hockey","Harmanpreet Singh","Hockey","The next play can change everything.","https://tms.fih.ch/index.php/people/7476"),
    AthleteSpotlight("Racket","badminton","P. V. Sindhu","Badminton","One more rally. One more chance.","https://newsroom.olympics.com/record/1236"),
    AthleteSpotlight("Traditional","kabaddi","Pardeep Narwal","Kabaddi","A game born in our soil can carry you far.","https://www.prokabaddi.com/features/who-pardeep-narwal-patna-pirates-biography-kabaddi-player-raids"),
    AthleteSpotlight("Combat","boxing","Nikhat Zareen","Boxing","Put in the rounds. Let your work speak.","https://www.iba.sport/news/boxers-from-india-are-ready-to-shine-at-2022-commonwealth-games/"),
    AthleteSpotlight("Mind","chess","Gukesh D","Chess","One bold move opens new possibilities.","https://www.fide.com/fide-world-championship-game-14-gukesh-d-claims-title/"),
    AthleteSpotlight("Track & field","athletics","Neeraj Chopra","Javelin","From a practice ground to the world stage.","https://worldathletics.org/athletes/india/neeraj-chopra-14549089"),
    AthleteSpotlight("Aquatic","swimming","Srihari Nataraj","Swimming","One length, one breath, one day at a time.","https://www.worldaquatics.com/athletes/1120098/srihari-nataraj"),
    AthleteSpotlight("Precision","shooting","Manu Bhaker","Shooting","Focus on the shot in front of you.","https://issf-sports.org/athletes/SHINDW1802200201"),
    AthleteSpotlight("Strength","weightlifting","Mirabai Chanu","Weightlifting","Strength grows before the spotlight arrives.","https://iwf.sport/2018/04/23/how-mirabai-chose-weightlifting-over-archery/"),
    AthleteSpotlight("Endurance","cycling","Esow Alben","Track cycling","Keep turning the pedals. New ground is ahead.","https://www.uci.org/article/2019-uci-junior-track-cycling-world-championships-to-highlight-young-talent/7FgzbQMjazdb9phIh83CCr"),
    AthleteSpotlight("Artistic","gymnastics","Dipa Karmakar","Gymnastics","Be brave enough to try the move you imagined.","https://www.gymnastics.sport/site/athletes/bio_detail.php?id=26654")
)

@Composable
fun AthletePosterGallery(category: String, sports: List<Sport>, onSport: (Sport) -> Unit) {
    val context = LocalContext.current
    // The literal "All" skips filtering; any other category that no entry uses gives an empty row,
    // leaving only the headings and the disclaimer.
    val shown = if (category == "All") spotlights else spotlights.filter { it.category == category }
    Column(Modifier.fillMaxWidth().background(Color(0xFF0D2423)).padding(vertical = 23.dp)) {
        Text("MADE IN INDIA / MADE TO INSPIRE", color = Color(0xFFD4FD42), fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp, modifier = Modifier.padding(horizontal = 18.dp))
        Text("THEY STARTED SOMEWHERE.", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Black, modifier = Modifier.padding(horizontal = 18.dp, vertical = 8.dp))
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 13.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            shown.forEachIndexed { i, a ->
                val sport = sports.firstOrNull { it.slug == a.slug }
                // The gradient's top colour cycles by position in the shown list, not the full
                // list, so filtering changes which colour a card gets; for i = 4, 4 % 3 = 1 picks
                // the second colour, and every card fades to the same dark bottom.
                Column(Modifier.width(270.dp).height(320.dp).background(Brush.verticalGradient(listOf(if (i % 3 == 0) Color(0xFF2B5341) else if (i % 3 == 1) Color(0xFF7C3D23) else Color(0xFF275671), Color(0xFF102724))))
                    .clickable { sport?.let(onSport) }.padding(17.dp), Arrangement.SpaceBetween) {
                    Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.Top) {
                        Text("BHARAT KHELO SETU", color = Color.White, fontSize = 9.sp, fontWeight = FontWeight.Black)
                        Text("INDIA ●", color = Color(0xFFFFA05B), fontSize = 9.sp, fontWeight = FontWeight.Black)
                    }
                    // weight(1f) gives the portrait all the height left in the fixed 320 dp card
                    // after the header row and the text block.
                    Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                        // The asset is a 4x3 sheet of portraits, one cell per athlete in list order.
                        val crop = remember(a.slug) {
                            val portrait = context.assets.open("athlete-portraits-ai.png").use { BitmapFactory.decodeStream(it) }
                            // The index comes from the full spotlights list, so a filtered view
                            // still picks the athlete's own cell.
                            val idx = spotlights.indexOf(a)
                            // The column is idx % 4 and the row is idx / 4; for idx 9 on a
                            // 1200x900 sheet the cell is column 1, row 2, starting at x 300, y
                            // 600, sized 300x300. Integer division drops leftover pixels when the
                            // sheet's width or height is not divisible by 4 or 3.
                            Bitmap.createBitmap(portrait, (idx%4) * (portrait.width/4), (idx/4) * (portrait.height/3), portrait.width/4, portrait.height/3).asImageBitmap()
                        }
                        // Crop scaling fills the box and trims whichever side overflows, keeping
                        // the cell's aspect ratio.
                        Image(crop, "AI athlete illustration", Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                    }
                    Column {
                        Text("${a.category.uppercase()} / ${a.sport.uppercase()}", color = Color(0xFFD4FD42), fontSize = 9.sp, fontWeight = FontWeight.Black)
                        Spacer(Modifier.height(8.dp))
                        Text(a.athlete.uppercase(), color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Black, lineHeight = 29.sp)
                        Spacer(Modifier.height(7.dp))
                        Text(a.line, color = Color(0xFFE1EAE1), fontSize = 11.sp)
                        Spacer(Modifier.height(13.dp))
                        Text("EXPLORE ${a.sport.uppercase()}  →", color = Color(0xFFD4FD42), fontSize = 10.sp, fontWeight = FontWeight.Black)
                        Spacer(Modifier.height(9.dp))
                        // This text has its own clickable, so tapping it opens the entry's source
                        // page instead of running the card's onSport action.
                        Text("ATHLETE RECORD  ↗", Modifier.clickable { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(a.source))) }, Color.White, fontSize = 9.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
        // Sits outside the scrolling row, so it stays in place while the posters scroll.
        Text("Editorial tributes; no athlete endorsement or affiliation. Artwork is illustrative.", Modifier.padding(horizontal = 18.dp, vertical = 12.dp), Color(0xFF97ADA1), fontSize = 9.sp)
    }
}

@Composable
fun WorldStageRoutes() {
    val context = LocalContext.current
    // Each Triple is a title, body text and link, destructured in that order below.
    val routes = listOf(
        Triple("OLYMPIC DREAM", "Cricket and squash join LA28. Follow national selection and qualification rules.", "https://newsroom.olympics.com/record/1285"),
        Triple("ASIAN GAMES", "Follow federation and Indian Olympic Association notices for India selection routes.", "https://olympic.ind.in/announcement/"),
        Triple("START IN INDIA", "Explore official Khelo India competitions and confirm each organiser's entry rules.", "https://www.kheloindia.gov.in/sports/competitions")
    )
    Column(Modifier.fillMaxWidth().background(Color(0xFFE8EDE0)).padding(18.dp)) {
        Text("FROM HERE TO THE WORLD", color = Orange, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp)
        Text("YOUR FLAG. YOUR STAGE.", color = Dark, fontSize = 26.sp, fontWeight = FontWeight.Black)
        // The whole card is tappable and opens the link. The top padding comes before the white
        // background, so it stays outside as a gap between cards, while the inner 18 dp padding
        // falls inside the white area.
        routes.forEach { (title, body, url) -> Column(Modifier.fillMaxWidth().padding(top = 10.dp).background(Color.White, RoundedCornerShape(2.dp)).clickable { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }.padding(18.dp)) {
            // The "OFFICIAL SOURCE" label only shows that the card is a link; the enclosing card
            // handles the tap.
            Text(title, color = Color(0xFF153B2B), fontSize = 18.sp, fontWeight = FontWeight.Black); Spacer(Modifier.height(6.dp)); Text(body, color = Color(0xFF6A7B6D), fontSize = 11.sp, lineHeight = 16.sp); Spacer(Modifier.height(8.dp)); Text("OFFICIAL SOURCE  ↗", color = Color(0xFFCB6D2B), fontSize = 9.sp, fontWeight = FontWeight.Black)
        } }
    }
}
