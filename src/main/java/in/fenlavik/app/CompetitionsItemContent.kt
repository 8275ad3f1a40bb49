package `in`.fenlavik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class CompetitionsItemContent(
    private val items: List<Competition>,
    private val sports: List<Sport>,
    private val onEvent: (Competition) -> Unit
) {
    // Falls back to the sport slug when no matching sport is known
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val event = items[index]
        // If several sports share a slug, the first match names the card; tapping reports this
        // event.
        EventCard(event, sports.firstOrNull { it.slug == event.sportSlug }?.name ?: event.sportSlug, { onEvent(event) })
    }
}
