/*
 * Renders the main body of the social screen, choosing what to show from the current route string
 * and passing shared state holders down to the child composables that read and change them. A thin
 * tricolour strip, an optional progress bar and either an offline banner or an error row always
 * sit above the routed content. Feed, reels, saved, single-post and profile routes share one lazy
 * list built from the shared posts list, and explore builds a second list from people results. The
 * remaining routes hand off to their own screens with callbacks that navigate, set flags or reload
 * by way of the epoch counter.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope

/**
 * Holds no state of its own: every field is a state holder owned by the caller, so changes made
 * here or by the children are seen by every other reader of the same holder.
 */
internal class NativeSocialBody(
    private val route: MutableState<String>,
    private val repository: SocialRepository,
    private val scope: CoroutineScope,
    private val query: MutableState<String>,
    private val search: MutableState<String>,
    private val mode: MutableState<String>,
    private val sport: MutableState<String>,
    private val city: MutableState<String>,
    private val session: Session,
    private val busy: MutableState<Boolean>,
    private val offline: MutableState<Boolean>,
    private val connection: MutableState<Boolean>,
    private val epoch: MutableIntState,
    private val error: MutableState<String?>,
    private val profile: MutableState<JsonObject?>,
    private val me: MutableState<JsonObject?>,
    private val auth: MutableState<Boolean>,
    private val editProfile: MutableState<Boolean>,
    private val next: MutableState<Int?>,
    private val posts: MutableState<List<JsonObject>>,
    private val connections: MutableState<List<JsonObject>?>,
    private val stories: MutableState<List<JsonObject>>,
    private val composerOpen: MutableState<Boolean>,
    private val people: MutableState<List<JsonObject>>,
    private val registeredRole: MutableState<String>,
    private val registration: MutableState<String?>,
    private val seenStories: MutableState<Set<Any?>>,
    private val storyComposer: MutableState<Boolean>,
) {
    /**
     * Called like a function with the scaffold padding, so the column starts inside the bars
     * reserved by the enclosing layout.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) = Column(Modifier.fillMaxSize().padding(padding)) {
        TricolourStrip()
        if (busy.value) LinearProgressIndicator(Modifier.fillMaxWidth(), color = indiaSaffron)
        // The offline banner takes the place of the error row, so an error is shown only while
        // online; the retry lambda is remembered so the same callback instance is passed on every
        // recomposition.
        if (offline.value) Surface(color = Color(0xFFEAF0DA)) { OfflineBanner(connection, epoch) } else error.value?.let { SocialError(it, remember { { refresh(epoch) } }) }
        // The route is read once here so the branch choice below is made from a single value
        // during this composition.
        val currentRoute = route.value
        when {
            // Prefix checks let any "post/<id>" or "profile/<name>" route reuse the feed list
            // layout.
            currentRoute in listOf("feed", "reels", "saved") ||
                currentRoute.startsWith("post/") ||
                currentRoute.startsWith("profile/") -> {
                val listState = rememberLazyListState()
                // The remember keys are the state holder objects, not their values, so the lambda
                // is kept for as long as this branch stays composed; it reads each .value inside,
                // which lets the list follow state changes without being rebuilt.
                val content: LazyListScope.() -> Unit =
                    remember(
                        route,
                        repository,
                        scope,
                        query,
                        search,
                        mode,
                        listState
                    ) {
                        {
                            // The profile header is shown only on a profile route, and only after
                            // the profile object has loaded.
                            if (route.value.startsWith("profile/")) profile.value?.let {
                                item { SocialProfileContent(it, repository, scope, route, me, epoch, error, auth, editProfile, next, posts, profile, connections) }
                            }
                            // Only the feed route gets the composer, stories, filters and
                            // suggestions rows; reels and saved get a single empty-state row in
                            // their place.
                            if (route.value == "feed") {
                                item { FeedComposeRow(me) }
                                item { StoriesRow(repository, stories, me, composerOpen, auth, seenStories, storyComposer) }
                                item { nativeSocialTagRow(query, search, route, error, next, posts, profile) }
                                item { nativeSocialModeChips(mode, me, auth) }
                            } else if (route.value == "reels" || route.value == "saved") item { nativeSocialTagline(route) }
                            // Keying each card by its numeric id keeps a post tied to the same
                            // list item as pages are added or posts removed.
                            itemsIndexed(posts.value, key = { _, post -> num(post, "id") }) { index, _ ->
                                NativeSocialItemsIndexedContent(posts.value, repository, listState, route, me, offline, error, next, posts, profile, auth, epoch)(this, index)
                            }
                            // The empty label needs no posts, no load in progress, and either no
                            // profile or one whose "visible" flag is set, so a profile without
                            // that flag shows no label.
                            if (posts.value.isEmpty() && !busy.value && profile.value.let { it == null || flag(it, "visible") }) item { NoPostsLabel() }
                            // A non-null next page number means more posts can be fetched, so a
                            // load-more item is added after the last post.
                            next.value?.let { nextPage -> item { LoadMoreItem(scope, route, mode, repository, nextPage, busy, posts, next, error)(this) } }
                        }
                    }
                LazyColumn(
                    state = listState,
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    content = content,
                )
            }
            currentRoute == "explore" -> {
                val content: LazyListScope.() -> Unit =
                    remember(query, search, sport, city, route, repository) {
                        {
                            item { ExploreHeader(query, search, sport, city) }
                            // People results are keyed by id in the same way as posts.
                            itemsIndexed(people.value, key = { _, person -> num(person, "id") }) { index, _ ->
                                NativeSocialItemContent(people.value, route, error, next, posts, profile, repository)(this, index)
                            }
                            if (people.value.isEmpty() && !busy.value) item { NoResultsLabel() }
                        }
                    }
                LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    content = content,
                )
            }
            // Both callbacks are remembered so the notifications screen receives stable instances;
            // the first only sets the auth flag.
            currentRoute == "notifications" -> SocialNotifications(
                repository,
                me.value,
                remember { { auth.value = true } },
                remember(route) { { targetRoute -> navigate(route, error, next, posts, profile, targetRoute) } },
            )
            // Matches both "messages" and "messages/<id>": for "messages/42" the conversation id
            // is "42", and bare "messages" passes an empty id.
            currentRoute.startsWith("messages") -> SocialMessages(
                repository,
                me.value,
                currentRoute.substringAfter('/', ""),
                remember(route) { { id -> navigate(route, error, next, posts, profile, "messages/$id") } },
                remember { { auth.value = true } },
                remember(route) { { username -> navigate(route, error, next, posts, profile, "profile/$username") } },
            )
            // Sign-out runs in order: the session is cleared and the signed-in user nulled before
            // navigating to the feed, and the epoch is bumped last so the reload happens without
            // the old session.
            currentRoute == "settings" -> SocialSettings(
                repository,
                me.value,
                remember { { auth.value = true } },
                remember { { editProfile.value = true } },
                remember(session, route) {
                    {
                        session.clear()
                        me.value = null
                        navigate(route, error, next, posts, profile, "feed")
                        refresh(epoch)
                    }
                },
                remember { { connection.value = true } },
                registeredRole.value,
                remember { { role -> registration.value = role } },
            )
            currentRoute == "moderation" -> SocialModeration(repository, me.value)
            currentRoute == "careers" -> AndroidCareers(repository)
            // After admin login the epoch is bumped to reload under the new session, then the
            // route moves to moderation.
            currentRoute == "admin-login" -> SocialAdminLogin(
                repository,
                remember(route) {
                    {
                        refresh(epoch)
                        navigate(route, error, next, posts, profile, "moderation")
                    }
                },
            )
        }
    }
}
