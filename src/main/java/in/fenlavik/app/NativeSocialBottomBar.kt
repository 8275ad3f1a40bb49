/*
 * Builds the bottom bar from a fixed list of seven label, icon and route triples, and highlights
 * the tab that matches the shared route. Ordinary taps go through navigate, which clears the
 * shared error, page cursor, posts and profile before the route changes. Create and Me first pass
 * through nativeSocialRequireAccount, which opens the sign-in sheet instead of acting when no user
 * is signed in.
 */
package `in`.fenlavik.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddBox
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SmartDisplay
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.google.gson.JsonObject

/**
 * The community's tabs. Each navigates to its route; Create opens the composer and Me the user's
 * own profile, both only for a signed-in user (otherwise the sign-in sheet opens).
 */
@Composable
fun NativeSocialBottomBar(
    route: MutableState<String>,
    composer: MutableState<Boolean>,
    me: MutableState<JsonObject?>,
    auth: MutableState<Boolean>,
    error: MutableState<String?>,
    next: MutableState<Int?>,
    posts: MutableState<List<JsonObject>>,
    profile: MutableState<JsonObject?>,
) {
    // With no signed-in user, the safe call gives null and orEmpty turns it into "", so the target
    // is just "profile/". That target is never reached, because a Me tap without a user opens
    // sign-in instead.
    val own = "profile/" + me.value?.str("handle").orEmpty()
    // Create's empty route marks it as an action rather than a destination.
    val tabs = listOf(
        Triple("Feed", Icons.Default.Home, "feed"),
        Triple("Explore", Icons.Default.Search, "explore"),
        Triple("Create", Icons.Default.AddBox, ""),
        Triple("Reels", Icons.Default.SmartDisplay, "reels"),
        Triple("Inbox", Icons.Default.Notifications, "notifications"),
        Triple("Messages", Icons.AutoMirrored.Filled.Chat, "messages"),
        Triple("Me", Icons.Default.Person, own),
    )
    NavigationBar(containerColor = Color.White) {
        // An empty target is never selected, so Create is never highlighted. Messages stays
        // highlighted on "messages/<id>" conversation routes as well as on bare "messages".
        tabs.forEach { (label, icon, target) ->
            NavigationBarItem(
                selected = target.isNotEmpty() && (route.value == target || (target == "messages" && route.value.startsWith("messages/"))),
                onClick = {
                    when {
                        // Create only raises the composer flag and leaves the route unchanged.
                        target.isEmpty() -> nativeSocialRequireAccount(me, auth) { composer.value = true }
                        // Me is matched by its label rather than its target, because its target
                        // changes with the handle.
                        label == "Me" -> nativeSocialRequireAccount(me, auth) { navigate(route, error, next, posts, profile, target) }
                        else -> navigate(route, error, next, posts, profile, target)
                    }
                },
                icon = { Icon(icon, label) },
                label = { Text(label, fontSize = 9.sp) },
            )
        }
    }
}
