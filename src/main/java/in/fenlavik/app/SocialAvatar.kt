/*
 * Draws a circular avatar: an accent circle with the first letter of the name, or of the handle
 * when the name is blank, and the user's picture over it when they have one.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.google.gson.JsonObject

/** A round avatar of size dp: the user's picture, or their initial when they have none. */
@Composable
fun SocialAvatar(user: JsonObject, repo: SocialRepository, size: Int = 40) {
    Box(Modifier.size(size.dp).clip(CircleShape).background(socialAccent), contentAlignment = Alignment.Center) {
        // Box stacks its children in order, so this letter sits under the image and stays visible
        // until the picture paints over it. The text scales with the avatar: 40 dp gives 16 sp.
        Text(user.str("name").ifBlank { user.str("handle") }.take(1).uppercase(), color = socialInk, fontSize = (size / 2.5f).sp, fontWeight = FontWeight.Bold)
        val avatar = user.str("avatar")
        if (avatar.isNotBlank()) {
            AsyncImage(repo.mediaUrl(avatar), user.str("name"), socialImageLoader.current, Modifier.size(size.dp), contentScale = ContentScale.Crop)
        }
    }
}
