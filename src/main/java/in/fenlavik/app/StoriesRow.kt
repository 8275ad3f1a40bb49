/*
 * Shows the feed's stories as a horizontal row: an add tile first, then one ring per author, built
 * from the current stories list on every recomposition. Stories are grouped by author id, and
 * StoriesRowItemContent draws each group and shares the viewing state with this row. While viewing
 * holds a group list and a start index, a StoryViewer is composed over the row; closing the viewer
 * clears viewing. The seen set is passed on to both the rings and the viewer.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.JsonObject

/**
 * The feed's stories: an add tile (the composer on Story, or sign-in when signed out), then one ring
 * per author. The ring turns grey once every story of the group has been seen in the viewer (the
 * seen set is the community's, so it outlasts the feed).
 */
@Composable
fun StoriesRow(
    repo: SocialRepository,
    stories: MutableState<List<JsonObject>>,
    me: MutableState<JsonObject?>,
    composerOpen: MutableState<Boolean>,
    auth: MutableState<Boolean>,
    seen: MutableState<Set<Any?>>,
    storyComposer: MutableState<Boolean>,
) {
    // Null while no story is open; otherwise it holds the groups to page through and the index to
    // start at, and setting it composes the viewer below.
    val viewing = remember { mutableStateOf<Pair<List<StoryGroup>, Int>?>(null) }
    // groupBy keeps the order in which author ids first appear, so a feed A1, B1, A2 yields the
    // groups A (A1, A2) and B (B1); each group's author object comes from its first story.
    val groups = stories.value.groupBy { it.obj("author").num("id") }.values.map { StoryGroup(it.first().obj("author"), it) }
    val content = StoriesRowItemContent(groups, groups, seen, viewing, repo)
    LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        item {
            Column(
                Modifier.width(76.dp).clickable { if (me.value == null) auth.value = true else { storyComposer.value = true; composerOpen.value = true } },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(Modifier.size(72.dp).clip(CircleShape).background(socialAccent), contentAlignment = Alignment.Center) {
                    Icon(Icons.Default.Add, "Add a story", tint = socialInk)
                }
                Text("Your story", color = socialInk, fontSize = 11.sp)
            }
        }
        // The key uses the same author id as the grouping, so a ring keeps its identity when the
        // stories list changes order.
        items(groups.size, key = { "group${groups[it].author.num("id")}" }) { content(this, it) }
    }
    // The sign-in callback only raises the auth flag; closing sets viewing back to null, and the
    // viewer disappears on the next recomposition.
    viewing.value?.let { (list, start) ->
        StoryViewer(list, start, repo, me.value, { auth.value = true }, seen) { viewing.value = null }
    }
}
