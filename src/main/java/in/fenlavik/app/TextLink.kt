package `in`.fenlavik.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A bold clickable text link, as in the playbook and About footers. */
@Composable
fun TextLink(text: String, onClick: () -> Unit) {
    Text(text, Modifier.clickable(onClick = onClick).padding(vertical = 8.dp), Orange, fontSize = 11.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp)
}
