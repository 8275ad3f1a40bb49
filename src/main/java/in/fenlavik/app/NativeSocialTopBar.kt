/*
 * Builds the top bar: a back button that calls onSports, a title derived from the route, a sign-in
 * button or role label, and a More dropdown. The menu list is rebuilt on every composition from
 * me, so whether it offers Moderation or Admin sign in follows the current user's is_admin flag.
 * Every menu tap hides the menu before running its action. Route changes go through navigate,
 * which resets the shared list state.
 */
package `in`.fenlavik.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.JsonObject

/**
 * The community's app bar: back to the sports app, the route's title, sign-in or the member role,
 * and the More menu (saved, settings, careers, admin sign-in, moderation for admins, member
 * registration, connection settings).
 */
@Composable
fun NativeSocialTopBar(
    route: MutableState<String>,
    error: MutableState<String?>,
    next: MutableState<Int?>,
    posts: MutableState<List<JsonObject>>,
    profile: MutableState<JsonObject?>,
    me: MutableState<JsonObject?>,
    auth: MutableState<Boolean>,
    more: MutableState<Boolean>,
    registeredRole: MutableState<String>,
    onSports: () -> Unit,
    connection: MutableState<Boolean>,
    registration: MutableState<String?>,
) {
    // A local shorthand so every menu entry clears the same shared state before the route changes.
    fun go(target: String) = navigate(route, error, next, posts, profile, target)
    val current = route.value
    // Any route not matched below is title-cased as it stands. For example, "feed" becomes "Feed"
    // and "saved" becomes "Saved".
    val title = when {
        // substringAfter takes everything after the first slash, so "profile/asha" gives "@asha".
        current.startsWith("profile/") -> "@" + current.substringAfter('/')
        current.startsWith("post/") -> "Post"
        // startsWith covers both "messages" and conversation routes such as "messages/3".
        current.startsWith("messages") -> "Messages"
        current == "notifications" -> "Inbox"
        current == "admin-login" -> "Admin sign in"
        else -> current.replaceFirstChar { it.uppercase() }
    }
    Surface(color = socialPaper) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onSports) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back to sports") }
            Text(title, Modifier.weight(1f), socialInk, fontSize = 20.sp, fontWeight = FontWeight.Black)
            // A signed-in user with a blank registered role gets neither the button nor a label.
            if (me.value == null) TextButton({ auth.value = true }) { Text("Sign in") }
            else if (registeredRole.value.isNotBlank()) Text(roleLabel(registeredRole.value).uppercase(), color = indiaSaffronDeep, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            Box {
                // Whether the menu is open is kept in the caller's holder, so it stays open across
                // recompositions until it is dismissed or an item is chosen.
                IconButton({ more.value = true }) { Icon(Icons.Default.MoreVert, "More") }
                DropdownMenu(more.value, { more.value = false }) {
                    val items = buildList<Pair<String, () -> Unit>> {
                        // Without a signed-in user, Saved opens the sign-in sheet instead of
                        // navigating.
                        add("Saved" to { nativeSocialRequireAccount(me, auth) { go("saved") } })
                        add("Settings" to { go("settings") })
                        // The flow starts at the current role, or at "choose" when the role is
                        // blank.
                        add("Member registration" to { nativeSocialRequireAccount(me, auth) { registration.value = registeredRole.value.ifBlank { "choose" } } })
                        add("Careers" to { go("careers") })
                        // A null me gives null rather than true, so signed-out users see Admin
                        // sign in.
                        if (me.value?.flag("is_admin") == true) add("Moderation" to { go("moderation") })
                        else add("Admin sign in" to { go("admin-login") })
                        add("Connection settings" to { connection.value = true })
                        add("Back to sports" to onSports)
                    }
                    // The menu is closed before the action runs, so an action that only opens the
                    // sign-in sheet still leaves the menu hidden.
                    items.forEach { (label, action) -> DropdownMenuItem(text = { Text(label, color = Color.Unspecified) }, onClick = { more.value = false; action() }) }
                }
            }
        }
    }
}
