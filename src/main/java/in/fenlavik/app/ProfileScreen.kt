/*
 * Renders the profile tab from two values it is given and four callbacks, and fetches nothing
 * itself. A null profile shows only the sign-in prompt. A profile shows the player header, then
 * the stats row and achievements once stats is non-null, then the registration and sign-out
 * buttons. Each button only forwards to its callback, so signing in, loading and registering are
 * done by the caller.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Signed out, a sign-in prompt; signed in, the player, their stats and achievements, the member
 * registration (opened with the player's role, or "choose" when there is none yet) and sign-out.
 */
@Composable
fun ProfileScreen(
    profile: Profile?,
    stats: PlayerStats?,
    onSignIn: () -> Unit,
    onSignOut: () -> Unit,
    onRegistration: (String) -> Unit,
) {
    // The column scrolls because the stats row, any number of achievements and the buttons can be
    // taller than the screen.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(17.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        if (profile == null) {
            SectionLabel("YOUR PROFILE")
            Text("Track your game.", color = Ink, fontSize = 29.sp, fontWeight = FontWeight.Black)
            Text("Sign in to join challenges, register for competitions and climb the leaderboard.", color = Muted, fontSize = 13.sp)
            Button(onSignIn) { Text("SIGN IN WITH GOOGLE") }
            // Ends the column here, so a signed-out viewer sees nothing of the player section
            // below.
            return@Column
        }
        // With a role, the label is roleLabel's text upper-cased followed by the handle: role
        // coach with handle sam gives that label then " / @sam". Without a role it reads PLAYER.
        SectionLabel(profile.role?.let { "${roleLabel(it).uppercase()} / @${profile.handle}" } ?: "PLAYER / @${profile.handle}")
        Text(profile.name.uppercase(), color = Ink, fontSize = 29.sp, fontWeight = FontWeight.Black)
        // A null city is dropped, so the line is just the email and does not end in a dangling
        // separator.
        Text(listOfNotNull(profile.email, profile.city).joinToString(" · "), color = Muted, fontSize = 12.sp)
        stats?.let { s ->
            Row(Modifier.fillMaxWidth().background(Color.White).padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                // A missing rank is shown as 0.
                listOf("XP" to s.xp, "LEVEL" to s.level, "RANK" to (s.rank ?: 0), "CHALLENGES" to s.challengesCompleted, "EVENTS" to s.competitionsRegistered).forEach { (label, value) ->
                    Column {
                        Text("$value", color = Dark, fontSize = 20.sp, fontWeight = FontWeight.Black)
                        Text(label, color = Muted, fontSize = 9.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
            // The heading appears only when there is at least one achievement, and a null medal is
            // left out of its line.
            if (s.achievements.isNotEmpty()) SectionLabel("ACHIEVEMENTS")
            s.achievements.forEach { a ->
                Text(listOfNotNull(a.medal?.uppercase(), a.title, a.sportSlug).joinToString(" · "), color = Dark, fontSize = 13.sp)
            }
        }
        // Passes the stored role, or "choose" when there is none, and the caption follows the same
        // null test.
        Button({ onRegistration(profile.role ?: "choose") }) { Text(if (profile.role == null) "MEMBER REGISTRATION" else "UPDATE REGISTRATION") }
        OutlinedButton(onSignOut) { Text("SIGN OUT") }
    }
}
