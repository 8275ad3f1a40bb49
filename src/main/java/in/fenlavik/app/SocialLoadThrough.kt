package `in`.fenlavik.app

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Shows the error when there is one, else a spinner while loading, else the content. */
@Composable
fun SocialLoadThrough(loading: Boolean, error: String?, content: @Composable () -> Unit) {
    when {
        error != null -> SocialError(error)
        loading -> CircularProgressIndicator(Modifier.fillMaxWidth().wrapContentWidth().padding(24.dp), color = indiaSaffron)
        else -> content()
    }
}
