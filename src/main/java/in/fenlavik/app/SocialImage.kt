package `in`.fenlavik.app

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/** A remote image, cropped to the modifier's size, loaded with the community's image loader. */
@Composable
fun SocialImage(url: String, modifier: Modifier = Modifier) {
    AsyncImage(url, null, socialImageLoader.current, modifier, contentScale = ContentScale.Crop)
}
