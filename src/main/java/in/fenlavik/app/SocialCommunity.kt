/*
 * Hosts the community section. It creates the repository and an image loader built on the
 * repository's OkHttp client, and keeps every shared screen state in a remembered MutableState
 * that it hands to NativeSocialContent, whose result is invoked at once. Two effects do the
 * loading. The first reloads "me" and the registered role whenever epoch changes. The second
 * reloads the current route's data whenever epoch, the route, the mode, the search, the sport or
 * the city changes, and on an IOException swaps in the bundled demo posts and stories and sets
 * offline.
 */
package `in`.fenlavik.app

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import coil.ImageLoader
import com.google.gson.JsonObject
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * The community inside the sports app. It owns every state the community screens share, provides
 * their image loader, and loads "me" and the current route's data whenever the epoch, the route or
 * the feed's filters change. While the server cannot be reached it shows the bundled demo posts.
 */
@Composable
fun SocialCommunity(session: Session, onSports: () -> Unit, onConnectionChanged: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Built once with the application context, so the repository does not hold on to the activity.
    val repo = remember { SocialRepository(context.applicationContext, session) }
    // Images load through the repository's client instead of a default one.
    val imageLoader = remember { ImageLoader.Builder(context).okHttpClient(repo.client).build() }
    val route = remember { mutableStateOf("feed") }
    val error = remember { mutableStateOf<String?>(null) }
    val next = remember { mutableStateOf<Int?>(null) }
    val posts = remember { mutableStateOf(listOf<JsonObject>()) }
    val profile = remember { mutableStateOf<JsonObject?>(null) }
    val me = remember { mutableStateOf<JsonObject?>(null) }
    val auth = remember { mutableStateOf(false) }
    val more = remember { mutableStateOf(false) }
    val registeredRole = remember { mutableStateOf("") }
    val connection = remember { mutableStateOf(false) }
    val registration = remember { mutableStateOf<String?>(null) }
    val composer = remember { mutableStateOf(false) }
    val query = remember { mutableStateOf("") }
    val search = remember { mutableStateOf("") }
    val mode = remember { mutableStateOf("discover") }
    val sport = remember { mutableStateOf("") }
    val city = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val offline = remember { mutableStateOf(false) }
    val epoch = remember { mutableIntStateOf(0) }
    val editProfile = remember { mutableStateOf(false) }
    val connections = remember { mutableStateOf<List<JsonObject>?>(null) }
    val stories = remember { mutableStateOf(listOf<JsonObject>()) }
    val people = remember { mutableStateOf(listOf<JsonObject>()) }
    // The story ids seen in the viewer, kept across routes; the story tile opens the composer on Story.
    val seenStories = remember { mutableStateOf<Set<Any?>>(emptySet()) }
    val storyComposer = remember { mutableStateOf(false) }

    BackHandler(onBack = onSports)
    // Keyed only on epoch, so changing the route does not reload "me".
    LaunchedEffect(epoch.intValue) {
        try {
            me.value = repo.call("/me").asJsonObject
            registeredRole.value = repo.registrationRole().orEmpty()
        } catch (e: Exception) {
            // A cancelled effect rethrows instead of being treated as signed out.
            if (e is CancellationException) throw e
            // Signed out (or unreachable): the screens show their signed-out state.
            me.value = null
            registeredRole.value = ""
        }
    }
    // Compose cancels the running load whenever any key changes and starts a new one.
    LaunchedEffect(epoch.intValue, route.value, mode.value, search.value, sport.value, city.value) {
        val current = route.value
        // The other routes (inbox, messages, settings...) load their own data.
        if (current !in listOf("feed", "reels", "saved", "explore") && !current.startsWith("post/") && !current.startsWith("profile/")) return@LaunchedEffect
        busy.value = true
        try {
            when {
                current == "feed" || current == "reels" || current == "saved" -> {
                    // The feed route sends the chosen mode, while reels and saved send their own
                    // route name as the mode: route reels requests /feed?mode=reels&q= followed by
                    // the encoded search.
                    val feedMode = if (current == "feed") mode.value else current
                    showPage(repo.call("/feed?mode=$feedMode&q=${Uri.encode(search.value)}").asJsonObject, posts, next)
                    // Stories are fetched only on the feed route, after its posts.
                    if (current == "feed") stories.value = repo.call("/stories").objects()
                }
                current.startsWith("post/") -> {
                    // A route such as post/42 shows only /posts/42 and clears the cursor, so no
                    // further page is offered.
                    posts.value = listOf(repo.call("/posts/${current.substringAfter('/')}").asJsonObject)
                    next.value = null
                }
                current.startsWith("profile/") -> {
                    // The text after the first slash is URL-encoded once and used for both the
                    // profile request and its posts.
                    val handle = Uri.encode(current.substringAfter('/'))
                    profile.value = repo.call("/profiles/$handle").asJsonObject
                    showPage(repo.call("/feed?mode=discover&handle=$handle").asJsonObject, posts, next)
                }
                current == "explore" -> people.value = repo.call(
                    "/people?q=${Uri.encode(search.value)}&sport=${Uri.encode(sport.value)}&city=${Uri.encode(city.value)}",
                ).objects()
            }
            // Reaching this line means the server answered, so demo mode is switched off.
            offline.value = false
        } catch (e: IOException) {
            // The server cannot be reached: show the bundled demo community instead.
            offline.value = true
            val demo = repo.demoData()
            // On the reels route, only demo posts whose first media item has kind video are kept;
            // every other route keeps all of them.
            posts.value = demo.list("posts").filter { current != "reels" || it.list("media").firstOrNull()?.str("kind") == "video" }
            stories.value = demo.list("stories")
            // Demo data has no further pages.
            next.value = null
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // Other failures keep the current data and only set the error, leaving offline as it
            // was.
            error.value = e.message
        } finally {
            busy.value = false
        }
    }

    CompositionLocalProvider(socialImageLoader provides imageLoader) {
        // Every state is passed as its MutableState, so a screen that writes a key re-runs the
        // effects above. The connection callback closes the connection sheet, tells the host, then
        // calls refresh with epoch.
        NativeSocialContent(
            repo, scope, route, session, { connection.value = false; onConnectionChanged(); refresh(epoch) },
            error, next, posts, profile, me, auth, more, registeredRole, onSports, connection, registration, composer,
            query, search, mode, sport, city, busy, offline, epoch, editProfile, connections, stories, people,
            seenStories, storyComposer,
        )()
    }
}

/** Shows one feed page: its posts and the cursor of the next page (null on the last one). */
private fun showPage(page: JsonObject, posts: MutableState<List<JsonObject>>, next: MutableState<Int?>) {
    posts.value = page.list("items")
    // A missing next and a JSON-null next both give null; a page of {"items":[...],"next":2} sets
    // next to 2.
    next.value = page["next"]?.takeUnless { it.isJsonNull }?.asInt
}
