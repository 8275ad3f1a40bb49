package `in`.fenlavik.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The explore search: a name field searched with its button, and sport and city filters that apply
 * as they are typed. The host loads the matching people.
 */
@Composable
fun ExploreHeader(query: MutableState<String>, search: MutableState<String>, sport: MutableState<String>, city: MutableState<String>) {
    val searchButton = remember(search, query) { SearchIconButton(search, query) }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Find your people.", color = socialInk, fontSize = 29.sp, fontWeight = FontWeight.Black)
        OutlinedTextField(query.value, { query.value = it }, Modifier.fillMaxWidth(), label = { Text("Name or handle") }, singleLine = true, trailingIcon = { searchButton() })
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(sport.value, { sport.value = it }, Modifier.weight(1f), label = { Text("Sport") }, singleLine = true)
            OutlinedTextField(city.value, { city.value = it }, Modifier.weight(1f), label = { Text("City") }, singleLine = true)
        }
    }
}
