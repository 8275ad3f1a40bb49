package `in`.fenlavik.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.google.gson.JsonObject

@Composable
fun LazyItemScope.SocialMessageItem(items: List<JsonObject>, index: Int, open: (JsonObject) -> Unit, repo: SocialRepository) {
    val obj = items[index]
    // Keyed on open and obj, so the click lambda is rebuilt only when either changes.
    val onClick = remember(open, obj) { { open(obj) } }
    Card(onClick = onClick) { SocialMessageCardContent(obj, repo) }
}
