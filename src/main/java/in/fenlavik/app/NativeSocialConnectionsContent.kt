/*
 * Draws one clickable row per person from a read-only list. Tapping a row writes to the sheet's
 * own state holder and then navigates through the shared route state. An empty list gives only the
 * placeholder text.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.JsonObject

/** The people in the connections sheet; tapping one closes the sheet and opens their profile. */
@Composable
fun NativeSocialConnectionsContent(
    connections: List<JsonObject>,
    route: MutableState<String>,
    connectionsState: MutableState<List<JsonObject>?>,
    error: MutableState<String?>,
    next: MutableState<Int?>,
    posts: MutableState<List<JsonObject>>,
    profile: MutableState<JsonObject?>,
    repo: SocialRepository,
) {
    // With an empty list the forEach below draws nothing, so this text is the sheet's only
    // content.
    if (connections.isEmpty()) Text("No one here yet.", color = socialMuted)
    connections.forEach { person ->
        Row(
            Modifier.fillMaxWidth().clickable {
                // Clearing the shared holder closes the sheet. This happens before navigate, which
                // then resets posts and profile for the new route.
                connectionsState.value = null
                // For example, handle "asha" gives "profile/asha", which the top bar shows as
                // "@asha".
                navigate(route, error, next, posts, profile, "profile/" + person.str("handle"))
            },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            SocialAvatar(person, repo)
            Column {
                Text(person.str("name"), fontWeight = FontWeight.Bold)
                Text("@" + person.str("handle"), color = socialMuted, fontSize = 12.sp)
            }
        }
    }
}
