/*
 * Renders one social post as a card inside the caller's column: a header with the author and an
 * actions menu, a media area, a pager when there are several items, an action row, and a footer
 * with likes, caption and comments link. Every piece of interactive state comes in as a
 * MutableState or MutableIntState owned by the caller, so taps here write to those holders and the
 * caller's recomposition shows the change. Likes and saves go through react with the shared busy
 * flag, which also disables those buttons while a request runs.
 */
package `in`.fenlavik.app

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope

/**
 * Holds no state of its own; the index, play, heart-pop, menu, dialog, busy and error holders all
 * belong to the caller and are read and written on each recomposition.
 */
internal class NativePostCardContent(
    private val media: List<JsonObject>,
    private val reel: Boolean,
    private val autoplay: Boolean,
    private val repo: SocialRepository,
    private val id: Int,
    private val me: JsonObject?,
    private val onAuth: () -> Unit,
    private val current: MutableState<JsonObject>,
    private val offline: Boolean,
    private val scope: CoroutineScope,
    private val onProfile: (String)->Unit,
    private val author: JsonObject,
    private val menu: MutableState<Boolean>,
    private val editing: MutableState<Boolean>,
    private val deleting: MutableState<Boolean>,
    private val reporting: MutableState<Boolean>,
    private val refresh: ()->Unit,
    private val error: MutableState<String?>,
    private val mediaIndex: MutableIntState,
    private val play: MutableState<Boolean>,
    private val pop: MutableIntState,
    private val busy: MutableState<Boolean>,
    private val context: Context,
    private val commentsOpen: MutableState<Boolean>
) {
    @Composable
    fun ColumnScope.Content() {
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment=Alignment.CenterVertically) {
            // The weighted inner row takes the remaining width so the menu button stays pinned to
            // the right edge, and a tap anywhere on avatar or name opens the author's profile by
            // handle.
            Row(Modifier.weight(1f).clickable{ onProfile(str(author,"handle")) }, verticalAlignment=Alignment.CenterVertically) {
                SocialAvatar(author, repo); Spacer(Modifier.width(10.dp))
                Column {
                    Text((str(author,"handle")) + (if(flag(author,"demo")) " · DEMO" else ""), fontWeight=FontWeight.Bold, fontSize=12.sp)
                    // Shows the post's location, falling back to the author's sport when the
                    // location is blank.
                    Text(str(current.value,"location").ifBlank { str(author,"sport") }, color=socialMuted, fontSize=10.sp)
                }
            }
            Box {
                IconButton({ menu.value=true }) { MenuIconContent() }
                // Visibility is driven by the shared menu flag, and dismissing the menu sets it
                // back to false.
                DropdownMenu(menu.value, { menu.value=false }) { MenuItemsContent(me, author, onAuth, menu, editing, deleting, reporting, scope, repo, refresh, error) }
            }
        }

        if (media.isEmpty()) {
            Surface(color=socialInk){ EmptyMediaContent(current) }
        } else {
            // Clamps the stored index against the current list, so a stored index of 3 with two
            // items shows item 1.
            val safe = mediaIndex.intValue.coerceAtMost(media.lastIndex)
            val item = media[safe]
            val video = str(item,"kind") == "video"
            // Parsed as play or (reel and autoplay): a tapped video always plays, while an
            // untapped one plays only in reel mode with autoplay on, and otherwise shows its
            // poster.
            if (video && (play.value || reel && autoplay)) {
                // Keyed on the media URL so the player remounts for each item.
                key(str(item,"url")){ NativeVideo(str(item,"url"), repo, play.value || autoplay, reel) }
            } else {
                // The gesture detector is keyed on the post id, so it restarts when the card is
                // reused for another post.
                Box(
                    Modifier.fillMaxWidth().height(if(reel)440.dp else 310.dp).background(socialInk).pointerInput(id){
                        // Double tap likes the post and shows the heart animation.
                        detectTapGestures(
                            onTap={ if(me==null) onAuth() },
                            onDoubleTap={
                                if(me==null){onAuth();return@detectTapGestures}
                                pop.intValue+=1
                                if(!flag(current.value,"liked")) react(me,onAuth,offline,scope,busy,current,repo,id,error,"like")
                            }
                        )
                    },
                    contentAlignment=Alignment.TopStart
                ) {
                    // For videos the poster is loaded instead of the video URL, and a blank alt
                    // text falls back to a generic description.
                    AsyncImage(repo.mediaUrl(str(item, if(video)"poster" else "url")), str(item,"alt").ifBlank{"Sports community post"}, socialImageLoader.current, Modifier.fillMaxSize(), contentScale=ContentScale.Crop)
                    // Setting play makes the next recomposition take the video branch above.
                    if (video) FilledIconButton({play.value=true}, Modifier.align(Alignment.Center).size(60.dp)){ PlayIconContent() }
                    // Keying on the counter remounts HeartPop on each double tap, so the animation
                    // restarts even if a previous one is still showing.
                    if (pop.intValue>0) key(pop.intValue){ HeartPop(Modifier.align(Alignment.Center)) }
                    if (flag(author,"demo")) Text("FICTIONAL DEMO · ORIGINAL ARTWORK",Modifier.align(Alignment.BottomStart).background(socialInk.copy(.7f)).padding(7.dp),Color.White,fontSize=8.sp)
                }
            }
            // The pager is shown only for two or more items. Each arrow moves relative to the
            // clamped index and clears play, so the newly shown video starts on its poster.
            if (media.size>1) Row(Modifier.fillMaxWidth(), horizontalArrangement=Arrangement.Center, verticalAlignment=Alignment.CenterVertically) {
                IconButton({ mediaIndex.intValue=safe-1; play.value=false }, enabled=safe>0) { PrevIconContent() }
                // Shows a one-based position, for example "2 / 3" when the clamped index is 1.
                Text("${safe + 1} / ${media.size}", fontSize=11.sp)
                IconButton({ mediaIndex.intValue=safe+1; play.value=false }, enabled=safe<media.lastIndex) { NextIconContent() }
            }
        }

        Row(Modifier.fillMaxWidth().padding(horizontal=6.dp), verticalAlignment=Alignment.CenterVertically) {
            // Disabled while busy so a second like cannot start before the first request ends.
            IconButton({ react(me,onAuth,offline,scope,busy,current,repo,id,error,"like") }, enabled=!busy.value) { LikeIcon(current) }
            // When offline, the tap only sets an error message and the comments sheet stays
            // closed.
            IconButton({ if(offline) error.value = "Connect to the server to load comments." else commentsOpen.value=true }) { CommentIconContent() }
            // Opens the system share sheet with the post's public link.
            IconButton({
                // Sends plain text holding the public link built from this post's id.
                val sendIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, repo.publicLink("/social/post/$id"))
                }
                // Wrapping the intent in a chooser makes the system show its app picker every
                // time.
                context.startActivity(Intent.createChooser(sendIntent, "Share sports story"))
            }) { ShareIconContent() }
            // The weighted spacer pushes the save button to the far right of the row.
            Spacer(Modifier.weight(1f))
            IconButton({ react(me,onAuth,offline,scope,busy,current,repo,id,error,"save") }, enabled=!busy.value) { SavedIcon(current) }
        }

        Column(Modifier.padding(start=14.dp,top=0.dp,end=14.dp,bottom=16.dp)) {
            // The count is read from the current post state, and demo authors get a "demo
            // activity" suffix.
            Text(
                "${num(current.value,"likes")} likes${if(flag(author,"demo"))" · demo activity" else ""}",
                fontSize=11.sp,
                fontWeight=FontWeight.Bold
            )
            Text(str(current.value,"caption"), Modifier.padding(top=7.dp), fontSize=13.sp)
            // Opens the same comments sheet as the comment icon, with its own offline message.
            TextButton({ if(offline) error.value = "Comments require a connection." else commentsOpen.value=true }, contentPadding=PaddingValues(0.dp)) { ViewCommentsLabel(current) }
            // Any error set by the menu, reactions or offline taps is shown at the foot of the
            // card until something clears it.
            error.value?.let{SocialError(it)}
        }
    }
}
