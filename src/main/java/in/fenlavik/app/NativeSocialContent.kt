package `in`.fenlavik.app

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Owns no state itself; every sheet flag and list lives in the passed-in states, which the sheets
 * below read and clear.
 */
internal class NativeSocialContent(private val repo: SocialRepository, private val scope: CoroutineScope, private val routeState: MutableState<String>, private val session: Session, private val onConnectionChanged: () -> Unit, private val errorState: MutableState<String?>, private val nextState: MutableState<Int?>, private val postsState: MutableState<List<JsonObject>>, private val profileState: MutableState<JsonObject?>, private val meState: MutableState<JsonObject?>, private val authState: MutableState<Boolean>, private val moreState: MutableState<Boolean>, private val registeredRoleState: MutableState<String>, private val onSports: () -> Unit, private val connectionState: MutableState<Boolean>, private val registrationState: MutableState<String?>, private val composerState: MutableState<Boolean>, private val queryState: MutableState<String>, private val searchState: MutableState<String>, private val modeState: MutableState<String>, private val sportState: MutableState<String>, private val cityState: MutableState<String>, private val busyState: MutableState<Boolean>, private val offlineState: MutableState<Boolean>, private val epochState: MutableIntState, private val editProfileState: MutableState<Boolean>, private val connectionsState: MutableState<List<JsonObject>?>, private val storiesState: MutableState<List<JsonObject>>, private val peopleState: MutableState<List<JsonObject>>, private val seenStoriesState: MutableState<Set<Any?>>, private val storyComposerState: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        Scaffold(topBar = { NativeSocialTopBar(routeState, errorState, nextState, postsState, profileState, meState, authState, moreState, registeredRoleState, onSports, connectionState, registrationState) }, bottomBar = { NativeSocialBottomBar(routeState, composerState, meState, authState, errorState, nextState, postsState, profileState) }, containerColor = socialPaper) { NativeSocialBody(routeState, repo, scope, queryState, searchState, modeState, sportState, cityState, session, busyState, offlineState, connectionState, epochState, errorState, profileState, meState, authState, editProfileState, nextState, postsState, connectionsState, storiesState, composerState, peopleState, registeredRoleState, registrationState, seenStoriesState, storyComposerState)(it) }
        // Sign-in stores the profile, hides the sheet and bumps the epoch; the sync is launched in
        // the passed scope, so closing this sheet does not cancel it.
        if (isAuthVisible(authState)) SocialAuth(repo, onDismiss = { setAuthVisible(authState, false) }, onSignedIn = { setMeProfile(meState, it); setAuthVisible(authState, false); refresh(epochState); scope.launch { nativeSocialRegistrationRole(repo, registrationState) } })
        // A null registration state hides the sheet; "choose" opens it with no preset role, and
        // any other value presets that role.
        registrationState(registrationState)?.let { MemberRegistrationSheet(repo, requestedRole = it.takeIf { role -> role != "choose" }, close = { setRegistrationState(registrationState, null) }) { setRegisteredRole(registeredRoleState, it); refresh(epochState) } }
        FingerprintOffer(meProfile(meState) != null)
        // A finished upload closes the composer, switches to the feed route, then bumps the epoch.
        if (isComposerVisible(composerState)) SocialComposer(repo, story = storyComposerState, onDismiss = { setComposerVisible(composerState, false) }, onUploaded = { setComposerVisible(composerState, false); navigate(routeState, errorState, nextState, postsState, profileState, "feed"); refresh(epochState) })
        // Shown only while a profile is loaded; saving replaces it with the object the sheet
        // returns.
        if (isEditProfileVisible(editProfileState) && meProfile(meState) != null) SocialEditProfile(repo, meProfile(meState)!!, onDismiss = { setEditProfileVisible(editProfileState, false) }, onSaved = { setMeProfile(meState, it); setEditProfileVisible(editProfileState, false); refresh(epochState) })
        if (isConnectionVisible(connectionState)) SocialConnectionSettings(session, onDismiss = { setConnectionVisible(connectionState, false) }, onSaved = onConnectionChanged)
        // A non-null list opens the sheet; dismissing sets it back to null, which closes it.
        connectionsList(connectionsState)?.let { SocialSheet("Connections", onDismiss = { setConnectionsList(connectionsState, null) }) { NativeSocialConnectionsContent(it, routeState, connectionsState, errorState, nextState, postsState, profileState, repo) } }
    }
}
