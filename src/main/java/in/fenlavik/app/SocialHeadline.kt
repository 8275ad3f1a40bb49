package `in`.fenlavik.app

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.google.gson.JsonObject

/** A label over the name and handle of the person an inbox item is about. */
@Composable
fun SocialHeadline(label: String, item: JsonObject) {
    val person = item.obj("person")
    Column {
        Text(label.uppercase(), color = indiaSaffronDeep, fontSize = 10.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
        Text(person.str("name").ifBlank { person.str("handle") }, color = socialInk, fontWeight = FontWeight.Bold)
        Text("@" + person.str("handle"), color = socialMuted, fontSize = 12.sp)
    }
}
