package `in`.fenlavik.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A sport's guide, shown over the tabs while the sport is selected. */
@Composable
fun SportGuide(sport: Sport, onBack: () -> Unit) {
    val context = LocalContext.current
    Column(Modifier.fillMaxSize().background(Paper).verticalScroll(rememberScrollState()).padding(17.dp)) {
        TextLink("← BACK", onBack)
        Spacer(Modifier.height(12.dp))
        SectionLabel("${sport.category.uppercase()} / GUIDE")
        Text(sport.name.uppercase(), color = Ink, fontSize = 30.sp, fontWeight = FontWeight.Black)
        Text(sport.tagline, color = Muted, fontSize = 13.sp)
        listOf(
            "INTRODUCTION" to sport.introduction, "RULES" to sport.rules, "SCORING" to sport.scoring,
            "EQUIPMENT" to sport.equipment, "TECHNIQUES" to sport.techniques, "BEGINNER GUIDE" to sport.beginnerGuide,
        ).filter { it.second.isNotBlank() }.forEach { (title, body) ->
            Spacer(Modifier.height(16.dp))
            SectionLabel(title)
            Text(body, color = Ink, fontSize = 13.sp, lineHeight = 19.sp)
        }
        sport.videoUrl?.let { url ->
            Spacer(Modifier.height(16.dp))
            TextLink("WATCH HOW IT'S PLAYED  ↗") { url.openInAppBrowser(context) }
        }
    }
}
