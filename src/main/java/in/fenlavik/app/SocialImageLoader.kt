package `in`.fenlavik.app

import androidx.compose.runtime.staticCompositionLocalOf
import coil.ImageLoader

/**
 * The image loader for community media, provided by the community's host; it is built on the
 * repository's OkHttp client so images are fetched with the session's headers.
 */
val socialImageLoader = staticCompositionLocalOf<ImageLoader> { error("socialImageLoader is provided by the community host") }
