package `in`.fenlavik.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/** Every competition as an EventCard; tapping one selects it. */
@Composable
fun CompetitionsScreen(competitions: List<Competition>, sports: List<Sport>, onCompetition: (Competition) -> Unit) {
    val content = CompetitionsItemContent(competitions, sports, onCompetition)
    LazyColumn(contentPadding = PaddingValues(17.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        items(competitions.size, key = { competitions[it].id }) { index -> with(content) { invoke(index) } }
    }
}
