/*
 * Shows a horizontally scrolling row: a bold "Trending" label, ten fixed sports hashtags as pill
 * chips, and a button to clear the search while one is active. Tapping a chip writes its tag into
 * query. It then hands the tag, together with the shared navigation and feed states, to
 * nativeSocialTagClick.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.google.gson.JsonObject

@Composable
@Suppress("LongParameterList")
internal fun LazyItemScope.nativeSocialTagRow(
    query: MutableState<String>,
    search: MutableState<String>,
    route: MutableState<String>,
    error: MutableState<String?>,
    nextCursor: MutableState<Int?>,
    posts: MutableState<List<JsonObject>>,
    profile: MutableState<JsonObject?>,
): Unit {
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(space = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        item {
            Text(text = "Trending", fontWeight = FontWeight.Bold)
        }
        // Each tag's position in this list sets its palette through its index.
        val tags = listOf(
            "#Cricket", "#Kabaddi", "#Hockey", "#Badminton", "#Wrestling",
            "#Chess", "#Athletics", "#ParaSport", "#Football", "#Boxing",
        )
        itemsIndexed(tags) { index, tag ->
            // Tags cycle through three palettes: container, content and border colour.
            val (container, content, stroke) = when (index % 3) {
                // For example, index 0 (#Cricket) and index 3 (#Badminton) get this warm palette.
                // Index 2 (#Hockey) gets the green one, and index 1 (#Kabaddi) gets white with
                // socialInk text.
                0 -> Triple(Color(0xFFFFF7EF), Color(0xFF8A3F00), Color(0xFFFFD2A6))
                2 -> Triple(Color(0xFFF1FAEE), Color(0xFF0E5A06), Color(0xFFB9E3B0))
                else -> Triple(Color.White, socialInk, Color(0xFFE2E8DF))
            }
            // Compose clamps the 999 dp corner radius to half the chip's size, so each chip draws
            // as a pill outlined in its palette's border colour.
            Surface(
                modifier = Modifier
                    .clickable {
                        // query already holds the tag by the time nativeSocialTagClick is called.
                        query.value = tag
                        nativeSocialTagClick(
                            tag = tag,
                            query = query,
                            search = search,
                            route = route,
                            error = error,
                            nextCursor = nextCursor,
                            posts = posts,
                            profile = profile
                        )
                    },
                shape = RoundedCornerShape(size = 999.dp),
                color = container,
                border = BorderStroke(
                    width = 1.dp,
                    color = stroke,
                ),
            ) {
                Text(text = tag, color = content)
            }
        }
        // A tag search stays on the feed until it is cleared here.
        if (search.value.isNotBlank()) item {
            // This button empties both query and search. Once search is blank, the button drops
            // out of the row on the next recomposition.
            TextButton(onClick = { query.value = ""; search.value = "" }) { Text(text = "Clear ${search.value}") }
        }
    }
}
