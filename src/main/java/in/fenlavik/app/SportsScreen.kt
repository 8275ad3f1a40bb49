/*
 * Builds the sports catalogue as one lazy column: a horizontally scrolling row of category chips,
 * then the athlete poster gallery, then one card per sport. The selected category is local state,
 * and both the gallery and the card list read it, so one chip tap refilters both. Tapping a card
 * passes its sport to onSport.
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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The sports catalogue. A category chip filters both the athlete poster gallery and the list below
 * it; "All" shows everything. Tapping a sport selects it, which opens its guide.
 */
@Composable
fun SportsScreen(sports: List<Sport>, onSport: (Sport) -> Unit) {
    // Starts on the "All" pseudo-category; being remembered, the choice survives recomposition but
    // resets when the screen leaves composition.
    var category by remember { mutableStateOf("All") }
    // Chips keep the order in which categories first appear in sports, after "All"; for example,
    // categories Cricket, Hockey, Cricket give the chips All, Cricket, Hockey.
    val categories = listOf("All") + sports.map { it.category }.distinct()
    LazyColumn(contentPadding = PaddingValues(bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item {
            Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(17.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                categories.forEach {
                    // A selected chip is filled orange with white text; the others are outlined in
                    // orange with orange text.
                    val selected = it == category
                    Text(
                        it,
                        Modifier.border(1.dp, Orange).background(if (selected) Orange else Color.Transparent)
                            .clickable { category = it }.padding(horizontal = 10.dp, vertical = 8.dp),
                        if (selected) Color.White else Orange,
                        fontSize = 12.sp,
                    )
                }
            }
        }
        // The gallery gets the same category string, so it filters in step with the cards below
        // it.
        item { AthletePosterGallery(category, sports, onSport) }
        // Cards are keyed by slug so each card keeps its identity when the filter changes;
        // LazyColumn rejects duplicate keys, so slugs must be unique within sports.
        items(sports.filter { category == "All" || it.category == category }, key = { it.slug }) { sport ->
            Column(Modifier.fillMaxWidth().padding(horizontal = 17.dp).background(Color.White).clickable { onSport(sport) }.padding(18.dp)) {
                // The header shows the uppercase category and the sport's icon value, separated by
                // a slash.
                SectionLabel("${sport.category.uppercase()} / ${sport.icon}")
                Text(sport.name.uppercase(), color = Dark, fontSize = 22.sp, fontWeight = FontWeight.Black)
                Text(sport.tagline, color = Muted, fontSize = 12.sp)
            }
        }
    }
}
