/*
 * Draws a message body in a padded column. Attached media comes first, as a video when its kind is
 * video and as an image otherwise. The text and a short time label follow.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.google.gson.JsonObject

@Composable
internal fun ColumnScope.SocialMessageCardContent(message: JsonObject, repo: SocialRepository) {
    Column(Modifier.padding(12.dp)) {
        val media = obj(message, "media")
        // No media block is drawn when the media url is blank.
        if (str(media, "url").isNotBlank()) {
            if (str(media, "kind") == "video") {
                // The video gets the raw url together with the repository.
                NativeVideo(str(media, "url"), repo)
            } else {
                // The image url is resolved through repo.mediaUrl and is capped at 230dp tall.
                AsyncImage(
                    model = repo.mediaUrl(str(media, "url")),
                    contentDescription = "Shared image",
                    imageLoader = socialImageLoader.current,
                    modifier = Modifier.fillMaxWidth().heightIn(max = 230.dp)
                )
            }
        }
        Text(str(message, "body"), fontSize = 13.sp)
        // The label takes the text after the first 'T' and keeps five characters, so "…T14:32:10"
        // gives "14:32". A value with no 'T' is kept whole and then cut to five characters.
        val date = str(message, "created_at").substringAfter('T').take(5)
        Text(date, fontSize = 9.sp, color = socialMuted)
    }
}
