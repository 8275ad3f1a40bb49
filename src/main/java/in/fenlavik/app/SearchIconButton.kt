/*
 * An icon button that copies the current query into the search state on each click, so search
 * changes only when clicked, not as the query is typed.
 */
package `in`.fenlavik.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class SearchIconButton(
    private val search: MutableState<String>,
    private val query: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        IconButton({ search.value = query.value }) { Icon(Icons.Default.Search, contentDescription = "Search") }
    }
}
