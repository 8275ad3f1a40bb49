package `in`.fenlavik.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** A small upper-case eyebrow label above a card title. */
@Composable
fun SectionLabel(text: String) {
    Text(text, color = Orange, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp)
}
