package `in`.fenlavik.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The competition card: sport and level, title, place and date, and how many spots are taken. */
@Composable
fun EventCard(event: Competition, sportName: String, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().background(Color.White).clickable(onClick = onClick).padding(18.dp)) {
        SectionLabel("${sportName.uppercase()} / ${event.level.uppercase()}")
        Text(event.title.uppercase(), color = Dark, fontSize = 20.sp, fontWeight = FontWeight.Black)
        Text("${event.venue}, ${event.city} · ${event.startsOn}", color = Muted, fontSize = 12.sp)
        Text("${event.registeredCount} / ${event.capacity} registered", color = Orange, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}
