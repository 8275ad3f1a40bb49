/*
 * Builds two Compose screens: a filterable directory of sports and esports pathway cards that open
 * their url in-app, and a static founder profile page. Five private Route lists feed the
 * directory. IndiaPlaybookScreen pairs each list with an eyebrow and a heading, and a single Int
 * state decides whether all sections or just one are listed. Leaving either screen happens through
 * caller-supplied callbacks or the url-opening extension. FounderInfo draws the repeated white
 * cards on the founder page.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Three entries shown under "PUBLIC PATHWAYS" and picked by the "Government" chip; each Route's
 * url is what its card opens when tapped.
 */
private val publicRoutes = listOf(
    Route(
        "Khelo India",
        "GOVERNMENT · GRASSROOTS",
        "Talent development, Khelo India Centres, academies and national games for young athletes.",
        "https://www.kheloindia.gov.in/",
    ),
    Route(
        "SAI National Centres of Excellence",
        "GOVERNMENT · TRAINING",
        "Specialised training, expert coaches and sports science for selected athletes.",
        "https://sportsauthorityofindia.nic.in/sainew/ncoe",
    ),
    Route(
        "Target Olympic Podium Scheme",
        "GOVERNMENT · ELITE SUPPORT",
        "Tailored support for selected Olympic and Paralympic medal prospects.",
        "https://yas.nic.in/sports/national-sports-development-fund-0",
    ),
)

/**
 * Shown under "PRIVATE SUPPORT". Unlike the other lists, these entries pass a fifth string
 * argument, while the screen below reads only kicker, title, note and url.
 */
private val companyRoutes = listOf(
    Route(
        "Reliance Foundation",
        "ATHLETE SCHOLARSHIPS",
        "Sports programmes include scholarships, competitions and support across Olympic disciplines.",
        "https://www.reliancefoundation.org/what-we-do/sports-for-development",
        "reliancefoundation.org",
    ),
    Route(
        "JSW Sports / IIS",
        "HIGH PERFORMANCE",
        "The Inspire Institute of Sport supports athletes with coaching, sports science and facilities.",
        "https://www.jsw.in/newsroom/stories/inspire-institute-of-sport-jsw-groups-vision-for-indias-sporting-future/",
        "jsw.in",
    ),
    Route(
        "Tata Steel Sports",
        "ACADEMIES",
        "Football, archery, athletics, hockey and climbing pathways in Jamshedpur.",
        "https://www.tatasteel.com/corporate/our-organisation/sports/",
        "tatasteel.com",
    ),
)

/**
 * Shown under "ELITE TRAINING". Each of these three urls also appears in an earlier list, so with
 * "All" selected the same page is reachable from two different cards.
 */
private val trainingRoutes = listOf(
    Route(
        "Train with SAI",
        "NATIONAL CENTRES",
        "Find out how India's National Centres of Excellence train promising athletes.",
        "https://sportsauthorityofindia.nic.in/sainew/ncoe",
    ),
    Route(
        "Tata Football Academy",
        "FOOTBALL · JAMSHEDPUR",
        "Explore an established academy for young footballers. Confirm current selection on its official site.",
        "https://www.tatasteel.com/corporate/our-organisation/sports/",
    ),
    Route(
        "Inspire Institute of Sport",
        "OLYMPIC SPORTS",
        "Discover coaching, recovery, nutrition and sports science support.",
        "https://www.jsw.in/newsroom/stories/inspire-institute-of-sport-jsw-groups-vision-for-indias-sporting-future/",
    ),
)

/**
 * Shown under "THE BIG STAGE" via the "Events" chip; the notes send the user to organisers for
 * eligibility rather than stating it here.
 */
private val eventRoutes = listOf(
    Route(
        "Youth, University, Para and ASMITA",
        "GOVERNMENT · COMPETITION PATHWAYS",
        "Explore Khelo India competitions. Ask your state association or university sports office about selection and edition-specific eligibility.",
        "https://www.kheloindia.gov.in/about/khelo-india-scheme/sports-competitions-leagues",
    ),
    Route(
        "Khelo India Games",
        "MULTI-SPORT · INDIA",
        "Follow Youth, University, Para, Winter and other Khelo India Games.",
        "https://www.kheloindia.gov.in/",
    ),
    Route(
        "Official competition calendar",
        "EVENTS · INDIA",
        "Check events, eligibility and organiser registration on the official calendar.",
        "https://www.kheloindia.gov.in/sports/competitions",
    ),
)

/**
 * Last section, "DIGITAL ARENA", reached by the "Esports" chip at index 5.
 */
private val esportsRoutes = listOf(
    Route(
        "KRAFTON India Esports",
        "BGMI · PUBLISHER TOURNAMENTS",
        "Explore BGIS, BMPS and official tournament notices. Confirm age limits and current qualifier windows.",
        "https://krafton.in/esports/",
    ),
    Route(
        "Red Bull Solo Legends 2026",
        "BRAND EVENT · INDIA · 16+",
        "Solo BGMI competition with open, college and pro qualifiers. Check the organiser for remaining entry windows.",
        "https://www.redbull.com/in-en/events/red-bull-solo-legends/red-bull-solo-legends-2026-faqs",
    ),
    Route(
        "WAVES Esports Championship",
        "GOVERNMENT-BACKED · 2025 ARCHIVE",
        "Past Ministry of Information & Broadcasting-backed programme featuring eFootball and WCC. This is an archive, not an open entry notice.",
        "https://www.pib.gov.in/FactsheetDetails.aspx?Id=149180&lang=2&reg=48",
    ),
)

@Composable
fun IndiaPlaybookScreen(onAppEvents: () -> Unit, onAbout: () -> Unit) {
    // Index into categories, where 0 means "All". Because it uses remember, it survives
    // recomposition but resets when the screen leaves composition. It is read inside the
    // LazyColumn content, so tapping a chip rebuilds the item list.
    var expanded by remember { mutableIntStateOf(0) }
    // Order must match categories from index 1 onward: section i is shown for category i + 1.
    // Reordering one list without the other attaches chips to the wrong section.
    val sections = listOf(
        Triple("PUBLIC PATHWAYS", "BACKED BY INDIA", publicRoutes),
        Triple("PRIVATE SUPPORT", "BRANDS THAT BACK SPORT", companyRoutes),
        Triple("ELITE TRAINING", "LEARN FROM THE BEST", trainingRoutes),
        Triple("THE BIG STAGE", "YOUR NEXT ARENA", eventRoutes),
        Triple("DIGITAL ARENA", "INDIA. GAME ON.", esportsRoutes),
    )
    // Six labels for five sections; the leading "All" is why the filter check below adds one to
    // sectionIndex. For example, "Events" is index 4 and shows sections[3], "THE BIG STAGE".
    val categories = listOf("All", "Government", "Private support", "Training", "Events", "Esports")
    // Read here, in composable scope, because a CompositionLocal cannot be read from inside the
    // click lambdas that later use this context.
    val context = LocalContext.current

    LazyColumn(
        contentPadding = PaddingValues(bottom = 30.dp),
    ) {
        item {
            Column(Modifier.padding(17.dp)) {
                Spacer(Modifier.height(17.dp))
                Text("THE BIG STAGE AWAITS", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = 2.sp)
                Spacer(Modifier.height(7.dp))
                Text("Your pathway to India.", color = Color.White, fontSize = 29.sp, lineHeight = 32.sp, fontWeight = FontWeight.ExtraBold)
                Spacer(Modifier.height(5.dp))
                Text(
                    "Every route is official - find the one where you belong.",
                    color = MutedOnOrange,
                    fontSize = 12.sp,
                )
                Spacer(Modifier.height(13.dp))
                // horizontalScroll lets the six chips run past the edge of narrow screens instead
                // of being squeezed.
                Row(
                    Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(5.dp),
                ) {
                    categories.forEachIndexed { index, category ->
                        val selected = expanded == index
                        // The selected chip inverts its colours: orange text on a white fill,
                        // against white text on transparent for the rest. clickable sits before
                        // the inner padding, so the whole padded chip is tappable. Tapping the
                        // already selected chip writes the same index and changes nothing.
                        Text(
                            text = category,
                            color = if (selected) Orange else Color.White,
                            modifier = Modifier.border(1.dp, Color.White)
                                .background(if (selected) Color.White else Color.Transparent)
                                .clickable { expanded = index }.padding(horizontal = 10.dp, vertical = 8.dp),
                        )
                    }
                }
            }
        }
        // Each visible section adds one heading item plus one item per Route. With filter 0 the
        // list holds 1 header + 5 × (1 + 3) + 1 footer = 22 items; with a single category it holds
        // 1 + 4 + 1 = 6.
        sections.forEachIndexed { sectionIndex, section ->
            val (eyebrow, title, links) = section
            // Category 0 shows every section; any other category shows only its own section.
            if (expanded == 0 || expanded == sectionIndex + 1) {
                item {
                    Column(Modifier.padding(horizontal = 17.dp, vertical = 5.dp)) {
                        Text(eyebrow, color = Orange, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp)
                        Text(title, color = Ink, fontSize = 24.sp, fontWeight = FontWeight.Black)
                    }
                }
                links.forEach { route ->
                    item {
                        // Modifier order matters here. The first padding comes before background,
                        // so it acts as a margin outside the white card. clickable follows
                        // background, so only the card itself is tappable, and the trailing
                        // padding spaces the content inside the card.
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 17.dp, vertical = 5.dp)
                                .background(Color.White).clickable { route.url.openInAppBrowser(context) }.padding(17.dp),
                        ) {
                            Row(verticalAlignment = Alignment.Top) {
                                // weight(1f) gives the kicker the remaining width and lets it
                                // wrap, which keeps "OPEN →" pinned to the right edge.
                                Text(route.kicker, color = Orange, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp, modifier = Modifier.weight(1f))
                                Text("OPEN →", color = Muted, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp)
                            }
                            Spacer(Modifier.height(9.dp))
                            // Titles are uppercased only when drawn, so the Route data keeps its
                            // normal casing.
                            Text(route.title.uppercase(), color = Ink, fontSize = 17.sp, lineHeight = 20.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp)
                            Spacer(Modifier.height(8.dp))
                            Text(route.note, color = Muted, fontSize = 12.sp, lineHeight = 18.sp)
                        }
                    }
                }
            }
        }
        // The footer is emitted outside the section loop, so it appears under every filter,
        // including one that shows a single section.
        item {
            Column(Modifier.padding(17.dp)) {
                Text(
                    "Tap any card for the actual page - this app only points the way.",
                    color = Muted,
                    fontSize = 11.sp,
                    lineHeight = 16.sp,
                )
                Spacer(Modifier.height(13.dp))
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(15.dp)) {
                    // Both links only invoke the caller's callbacks, so where they lead is decided
                    // by whoever hosts this screen.
                    TextLink("ADD TO CALENDAR", onAppEvents)
                    TextLink("ABOUT THE APP", onAbout)
                }
            }
        }
    }
}

/**
 * Static, scrollable profile page made of a gradient header, four info cards, a quoted statement,
 * a disclaimer block and a link row. It holds no state, and its only exits are the onBack callback
 * and opening the Khelo India home page in-app.
 */
@Composable
fun FounderScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    LazyColumn(contentPadding = PaddingValues(bottom = 35.dp)) {
        item {
            // clip comes before background, so the gradient follows the 24dp rounded corners. The
            // leading 17dp padding is a margin outside the clipped shape, and the trailing 22dp is
            // inner spacing.
            Column(
                Modifier.padding(17.dp).clip(RoundedCornerShape(24.dp))
                    .background(Brush.linearGradient(listOf(Orange, Primary))).padding(22.dp),
            ) {
                Text("SOLO FOUNDER", color = DeepGold, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp)
                Spacer(Modifier.height(7.dp))
                Text("Sports. Science. Systems.", color = Cream, fontSize = 35.sp, lineHeight = 37.sp, fontWeight = FontWeight.Black)
                Spacer(Modifier.height(13.dp))
                // copy(alpha = 0.82f) dims the same cream used by the headline, making the
                // subtitle read as secondary against the gradient.
                Text("Athlete by practice, data scientist by profession, founder by conviction, independent by design.", color = Cream.copy(alpha = 0.82f), fontSize = 14.sp, lineHeight = 21.sp)
            }
        }
        item {
            Column {
                // Four cards drawn by FounderInfo, stacked in the order written here.
                FounderInfo("FOUNDER & CREATOR", "Arjun Mehta", "Building FenlaVik as one person - alone, limited, and unwilling to stay silent.")
                FounderInfo("SPORTING JOURNEY", "Sportsman", "An athlete who cares about serious competition and the pathways beneath it.")
                FounderInfo("PROFESSIONAL ROLE", "Data Scientist", "Drawn toward evidence, patterns and systems that can make talent visible.")
                FounderInfo("OPENLY ADMITTED", "I can’t do everything", "The app needs the sport world itself to confirm, build and improve it.")
            }
        }
        item {
            Column {
                // Same padding, clip, background, padding chain as the header: outer margin, a
                // rounded soft-orange strip, then inner spacing.
                Row(
                    Modifier.padding(17.dp).clip(RoundedCornerShape(22.dp)).background(SoftOrange).padding(15.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A Spacer with no content becomes an 11dp orange dot through the CircleShape
                    // clip followed by background.
                    Spacer(Modifier.size(11.dp).clip(CircleShape).background(Orange))
                    Spacer(Modifier.width(10.dp))
                    // weight(1f) lets the label fill the rest of the row beside the dot and wrap
                    // if space runs short.
                    Text("ONE FOUNDER. ONE REASON:", color = Ink, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp, modifier = Modifier.weight(1f))
                }
                Text(
                    "When you can’t find something, think about the lakhs of people in this country who are facing the same problem. When you can’t find anything, dare to build - not just for yourself, but for as many people as you can.",
                    color = Ink,
                    fontSize = 26.sp,
                    lineHeight = 29.sp,
                    fontWeight = FontWeight.Black,
                    modifier = Modifier.padding(horizontal = 17.dp, vertical = 7.dp),
                )
            }
        }
        item {
            Column {
                // The inner Column carries its own rounded background, while the outer Column only
                // stacks it above the disclaimer block.
                Column(Modifier.padding(17.dp).clip(RoundedCornerShape(20.dp)).background(Color(0xFFFFFBF7)).padding(19.dp)) {
                    Text("BUILT IN ONE LINE", color = Orange, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp)
                    Spacer(Modifier.height(15.dp))
                    Text(
                        "BKG keeps a small list of general game dates you can choose to save to your phone calendar. Phone alerts are optional. We still can’t guarantee that every alert arrives exactly on time, especially if your phone delays notifications or alarms. It is not a live notice board or a full schedule, which is why important details should be checked with official organisers. BKE does not promise that you will be selected - it simply helps you reach the field, courts or table that you would not easily find otherwise.",
                        color = Ink,
                        fontSize = 15.sp,
                        lineHeight = 26.sp,
                    )
                }
                // The disclaimer uses the clip-then-background pattern as a rounded soft-orange
                // panel with smaller, muted text.
                Text(
                    "BKE is for every profile under Indian skies - athlete, player, coach, organiser, student, multi-disciplined dreamer or absolute beginner. It is not owned by, endorsed by or representative of any listed organisation. Every external site is opened through an in-app official page and follows its own rules.",
                    color = Muted,
                    fontSize = 11.sp,
                    lineHeight = 18.sp,
                    modifier = Modifier.padding(17.dp).clip(RoundedCornerShape(16.dp)).background(SoftOrange).padding(15.dp),
                )
            }
        }
        item {
            // horizontalScroll keeps the two links on one line even when their combined width
            // exceeds the screen.
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(15.dp)) {
                TextLink("← BACK", onBack)
                // The lambda runs on tap, outside composition, which is why it uses the context
                // captured at the top of FounderScreen.
                TextLink("IT’S YOUR", { "https://www.kheloindia.gov.in/".openInAppBrowser(context) })
            }
        }
    }
}

/**
 * Draws one full-width white card with an accent label, an uppercased title and a muted body. The
 * outer horizontal padding is applied before background, so it acts as a gap between stacked
 * cards, and the 21dp inner padding spaces the text.
 */
@Composable
private fun FounderInfo(label: String, title: String, text: String) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 17.dp, vertical = 5.dp).background(Color.White).padding(21.dp)) {
        Text(label, color = Color(0xFFDA732D), fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp)
        Spacer(Modifier.height(9.dp))
        Text(title.uppercase(), color = Ink, fontSize = 24.sp, fontWeight = FontWeight.Black)
        Spacer(Modifier.height(7.dp))
        Text(text, color = Muted, fontSize = 12.sp, lineHeight = 18.sp)
    }
}
