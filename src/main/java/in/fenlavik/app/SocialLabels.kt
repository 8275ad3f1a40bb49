package `in`.fenlavik.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.JsonObject

// Small rows of the community's routed body.

/** Shown instead of the error row while the server cannot be reached and demo posts are shown. */
@Composable
fun OfflineBanner(connection: MutableState<Boolean>, epoch: MutableIntState) {
    Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text("You're offline. These are demo posts bundled with the app.", color = socialInk, fontSize = 13.sp)
        Row {
            TextButton({ refresh(epoch) }) { Text("Retry") }
            TextButton({ connection.value = true }) { Text("Connection settings") }
        }
    }
}

@Composable
fun NoPostsLabel() = SocialEmpty("No posts yet", "Posts will appear here once they are shared.")

@Composable
fun NoResultsLabel() = SocialEmpty("No one found", "Try another name, sport or city.")

/** The feed's greeting to the signed-in user, or an invitation to join. */
@Composable
fun FeedComposeRow(me: MutableState<JsonObject?>) {
    val user = me.value
    Column {
        Text(if (user == null) "Join the huddle." else "Game on, ${user.str("name").substringBefore(' ')}.", color = socialInk, fontSize = 29.sp, fontWeight = FontWeight.Black)
        Text(if (user == null) "Sign in to post, follow athletes and message teammates." else "Share today's training with the community.", color = socialMuted, fontSize = 13.sp)
    }
}
