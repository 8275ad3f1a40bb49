package `in`.fenlavik.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One competition, shown over the tabs while it is selected, with its register action and its outcome. */
@Composable
fun CompetitionDetail(event: Competition, sportName: String, notice: String?, onRegister: () -> Unit, onBack: () -> Unit) {
    Column(Modifier.fillMaxSize().background(Paper).verticalScroll(rememberScrollState()).padding(17.dp)) {
        TextLink("← BACK", onBack)
        Spacer(Modifier.height(12.dp))
        EventCard(event, sportName, onClick = {})
        Spacer(Modifier.height(12.dp))
        Text(event.description, color = Ink, fontSize = 13.sp, lineHeight = 19.sp)
        event.result?.let {
            Spacer(Modifier.height(12.dp))
            SectionLabel("RESULT")
            Text(it, color = Ink, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(16.dp))
        Button(onRegister) { Text("REGISTER") }
        // The app's message banner sits under this view, so the outcome of a registration shows here.
        notice?.let { Text(it, color = Orange, fontSize = 13.sp, fontWeight = FontWeight.Bold) }
    }
}
