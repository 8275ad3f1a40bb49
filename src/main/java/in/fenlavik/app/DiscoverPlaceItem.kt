/*
 * Renders one place as a full-width white padded card. The card shows an icon picked by the
 * place's kind, a section label joining kind and sport, the upper-cased name, and the address
 * followed by the city.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun DiscoverPlaceItem(place: Place, sports: List<Sport>) {
    Column(modifier = Modifier.fillMaxWidth().background(Color.White).padding(22.dp)) {
        // Coaches get a group icon, every other kind a place pin
        Icon(
            if (place.kind == "Coach") Icons.Default.Groups else Icons.Default.Place,
            contentDescription = null,
            tint = Orange,
        )
        Spacer(Modifier.height(12.dp))
        // sportName receives the whole sports list plus the place's sportSlug, and its result is
        // upper-cased. For example, kind "Gym" with a sport name of "Tennis" yields "GYM /
        // TENNIS".
        SectionLabel("${place.kind.uppercase()} / ${sportName(sports, place.sportSlug).uppercase()}")
        Text(place.name.uppercase(), color = Dark, fontSize = 23.sp, fontWeight = FontWeight.Black)
        // Address and city are joined with a comma and a space, in that order.
        Text("${place.address}, ${place.city}", color = Muted, fontSize = 12.sp)
    }
}
