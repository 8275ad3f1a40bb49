/*
 * Renders one challenge as a full-width white padded card showing its XP reward, upper-cased title
 * and description, followed by a join button that hands the challenge back to the caller through
 * the callback.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun DiscoverChallengeItem(challenge: Challenge, onChallenge: (Challenge?) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().background(Color.White).padding(20.dp)) {
        // The reward gets a plus prefix and an XP suffix, so an xpReward of 50 displays as "+50
        // XP".
        Text("+${challenge.xpReward} XP", color = Orange, fontSize = 10.sp, fontWeight = FontWeight.Black)
        Text(challenge.title.uppercase(), color = Dark, fontSize = 23.sp, fontWeight = FontWeight.Black)
        Text(challenge.description, color = Muted, fontSize = 12.sp)
        Spacer(Modifier.height(12.dp))
        // The callback accepts a nullable Challenge, but this button always passes the non-null
        // challenge the card was built from.
        TextButton(onClick = { onChallenge(challenge) }) { Text("JOIN CHALLENGE ->", color = Orange, fontSize = 9.sp, fontWeight = FontWeight.Black) }
    }
}
