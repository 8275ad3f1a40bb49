/*
 * Draws one coach from a fixed list as a white, left-aligned card inside a lazy list item. The
 * constructor holds the coach list, the Android context and the sports list. Each call to invoke
 * picks the coach at the given index and stacks its label, name, sport and city, specialty, bio,
 * experience line and a contact row. The context and coach reach OpenCoachContactAction only when
 * the contact button is built.
 */
package `in`.fenlavik.app

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class DiscoverScreenItemContent(private val items: List<Coach>,
                                private val context: Context,
                                private val sports: List<Sport>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie in 0 until items.size; any other value makes this lookup throw
        // IndexOutOfBoundsException.
        val coach = items[index]
                        Column(modifier = Modifier.fillMaxWidth().background(Color.White).padding(22.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            // isDemo is tested before verified, so a demo coach that is also
                            // verified still shows SAMPLE PROFILE.
                            SectionLabel(if (coach.isDemo) "SAMPLE PROFILE" else if (coach.verified) "VERIFIED COACH" else "COACH")
                            Spacer(Modifier.height(8.dp))
                            Text(coach.name.uppercase(), color = Dark, fontSize = 24.sp, fontWeight = FontWeight.Black)
                            Text("${sportName(sports, coach.sportSlug)} · ${coach.city}", color = Orange, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(8.dp))
                            Text(coach.specialty, color = Dark, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                            Text(coach.bio, color = Muted, fontSize = 12.sp, lineHeight = 18.sp)
                            Spacer(Modifier.height(12.dp))
                            Text("${coach.yearsExperience} years · ${coach.sessionMode}", color = Dark, fontSize = 10.sp)
                            // The button appears only for a non-demo coach whose contactUrl is
                            // non-null; a demo coach, or a real coach with a null contactUrl, gets
                            // the muted unavailable line instead.
                            if (!coach.isDemo && coach.contactUrl != null) TextButton(onClick = OpenCoachContactAction(context, coach)) { Text("OPEN WHATSAPP / CONTACT", color = Orange, fontSize = 10.sp, fontWeight = FontWeight.Bold) } else Text("Demo listing · Contact unavailable", color = Muted, fontSize = 10.sp)
                        }
    }
}
