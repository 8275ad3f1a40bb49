/*
 * Draws one message of a lazy list in one of two ways. The extension wraps it in a clickable card.
 * The class holds the list, the current user and the repository, and draws a bubble placed by who
 * wrote it. Both pick the message by index and hand the card body to SocialMessageCardContent.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.gson.JsonObject

@Composable
fun LazyItemScope.SocialMessageItem(items: List<JsonObject>, index: Int, open: (JsonObject) -> Unit, repo: SocialRepository) {
    val obj = items[index]
    // Remembering by callback and message keeps the same click lambda across recompositions.
    val onClick = remember(open, obj) { { open(obj) } }
    Card(onClick = onClick) { SocialMessageCardContent(obj, repo) }
}

class SocialMessageItem(
    private val items: List<JsonObject>,
    private val me: JsonObject,
    private val repo: SocialRepository,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // with(scope) lets a plain invoke call the LazyItemScope extension.
        with(scope) { Content(index) }
    }

    @Composable
    private fun LazyItemScope.Content(index: Int) {
        val message = items[index]
        // The current user's own messages are aligned to the end and tinted.
        val mine = message.num("author_id") == me.num("id")
        Row(Modifier.fillMaxWidth(), horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start, verticalAlignment = Alignment.Top) {
            Card(
                Modifier.widthIn(max = 290.dp),
                colors = CardDefaults.cardColors(
                    containerColor = if (mine) Color(0xFFE3EDCF) else Color.White
                )
            ) { SocialMessageCardContent(message, repo) }
        }
    }
}
