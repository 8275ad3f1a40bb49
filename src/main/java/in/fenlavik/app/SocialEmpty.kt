package `in`.fenlavik.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** An empty state: a title and a line that says what will appear here or what to do. */
@Composable
fun SocialEmpty(title: String, body: String) {
    Column(Modifier.fillMaxWidth().padding(vertical = 20.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(title, color = socialInk, fontSize = 20.sp, fontWeight = FontWeight.Black)
        Text(body, color = socialMuted, fontSize = 13.sp)
    }
}
