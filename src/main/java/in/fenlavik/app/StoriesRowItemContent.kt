/*
 * Draws one story group as an item of a horizontal lazy row: a clickable 76dp column with a ringed
 * avatar above the author's handle. The group is looked up by index in items, but a click opens
 * the viewer over the full groups list by writing that list and the group's position in it into
 * viewingState. seenState holds the ids of stories already viewed, and the ring turns from
 * tricolourRing to grey once every story id of the group is in it.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class StoriesRowItemContent(
  private val items: List<StoryGroup>,
  private val groups: List<StoryGroup>,
  private val seenState: MutableState<Set<Any?>>,
  private val viewingState: MutableState<Pair<List<StoryGroup>, Int>?>,
  private val repo: SocialRepository,
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    val g = items[index]
    // True if any story's id is missing from seenState, so a group with no stories gets the grey
    // ring; reading seenState here recomposes the item when a story is marked seen.
    val hasUnseen = g.stories.any { s -> !seenState.value.contains(s.num("id")) }
    Column(
      modifier = Modifier.width(76.dp).clickable(
        onClick = remember(groups, g) {
          { viewingState.value = groups to groups.indexOf(g) }
        },
      ),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      // Layers make the ring: 72dp filled with the brush, a 3dp inset, then a 3dp paper gap,
      // leaving 72 - 12 = 60dp, the size given to SocialAvatar.
      Box(
        modifier = Modifier.size(72.dp).clip(CircleShape).background(
          brush = if (hasUnseen) {
            tricolourRing
          } else {
            // Plain grey ring once every story of the group has been seen
            Brush.linearGradient(listOf(Color(0xFFC9D0C6), Color(0xFFC9D0C6)))
          },
        ).padding(3.dp).clip(CircleShape).background(socialPaper).padding(3.dp),
        contentAlignment = Alignment.Center,
      ) {
        SocialAvatar(g.author, repo, 60)
      }
      Spacer(modifier = Modifier.height(5.dp))
      // The 76dp column fits only short handles, so longer ones end in an ellipsis on one line.
      Text(
        text = g.author.str("handle"),
        color = socialInk,
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
      )
    }
  }
}
