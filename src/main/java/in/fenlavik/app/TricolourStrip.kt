package `in`.fenlavik.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** A thin saffron, white and green strip across the top of the community. */
@Composable
fun TricolourStrip() {
    Row(Modifier.fillMaxWidth().height(4.dp)) {
        listOf(indiaSaffron, Color.White, indiaGreen).forEach { Spacer(Modifier.weight(1f).height(4.dp).background(it)) }
    }
}
