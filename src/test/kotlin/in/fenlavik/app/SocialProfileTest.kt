/*
 * Covers social profiles: opening one from a post, its tabs, following and the followers list,
 * starting a message, highlights without paging, follow requests to a private profile, searching
 * people by name, sport and city, and editing one's own profile with an avatar upload. The helpers
 * wait on the Compose tree, and some tests change the backend store directly to seed data or to
 * stand in for the other person's action.
 */
package `in`.fenlavik.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import `in`.fenlavik.app.stub.Follow
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SocialProfileTest : AppTest() {
    /**
     * Finds the single text field with the given label text.
     */
    private fun field(label: String) = compose.onNode(hasSetTextAction() and hasText(label))

    /**
     * Waits up to 10 s until no shown node contains the text.
     */
    private fun gone(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(shown(text, true)).fetchSemanticsNodes().isEmpty() }

    /**
     * Waits for the text and then clicks the first match, for text that can appear more than once.
     */
    private fun tap(text: String) {
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasText(text))[0].performClick()
    }

    @Test
    fun aProfileOpensFromAPostShowsItsTabsFollowsListsFollowersAndMessages() {
        signIn("player@example.com")
        openCommunity()
        waitFor("Who's coming", true)
        // Takes the first node carrying both the author's description and the city, which opens
        // that author's profile.
        compose.onAllNodes(hasContentDescription("Asha Rao") and hasText("Mumbai"))[0].performClick()
        waitFor("@asha")
        waitFor("Raider. State kabaddi squad.")
        tap("Highlights")
        waitFor("Ready for the raid")
        // Switching to Highlights hides the author's other posts.
        gone("Who's coming")
        tap("Follow")
        waitFor("Following")
        waitFor("2 followers")
        // Following raises the follower count and stores the follow.
        assertTrue(Follow(1, 2) in backend.store.follows)
        tap("2 followers")
        waitFor("Connections")
        waitFor("Player")
        click("Vikram Singh")
        waitFor("@vikram")
        waitFor("Recovery day", true)
        tap("Reels")
        gone("Recovery day")
        waitFor("Reverse-stick goal", true)
        tap("Message")
        waitFor("Send one introduction, then wait for acceptance.")
        // Opening Message from a profile creates a conversation started by user 1.
        assertTrue(backend.store.conversations.any { it.starterId == 1 && it.otherId == 3 })
    }

    @Test
    fun aProfilesHighlightsComeWholeWithoutLoadMore() {
        // Marks every post by author 2 as a highlight, so the tab has to show them all at once.
        backend.store.posts.filter { it.authorId == 2 }.forEach { it.highlight = true }
        openCommunity()
        waitFor("Who's coming", true)
        compose.onAllNodes(hasContentDescription("Asha Rao") and hasText("Mumbai"))[0].performClick()
        waitFor("@asha")
        tap("Highlights")
        waitFor("Warm-up")
        scrollTo("Morning raid drills")
        // Even the last highlight is on screen without a 'Load more' button.
        assertTrue(compose.onAllNodes(hasText("Load more")).fetchSemanticsNodes().isEmpty())
    }

    private fun explore(name: String) {
        click("Explore")
        field("Name or handle").performTextReplacement(name)
        click("Search")
    }

    @Test
    fun aPrivateProfileTakesARequestAndShowsItsNoticeUntilAccepted() {
        signIn("player@example.com")
        openCommunity()
        explore("meera")
        // Searching by handle narrows the results to the match.
        gone("Asha Rao")
        click("Meera Iyer")
        waitFor("A private sporting circle")
        tap("Request to follow")
        waitFor("Requested")
        waitFor("A private sporting circle")
        assertTrue(backend.store.requests.any { it.fromId == 1 && it.toId == 4 })
        // Removing the request and adding the follow in the store stands in for the owner
        // accepting it.
        backend.store.requests.removeIf { it.fromId == 1 }
        backend.store.follows += Follow(1, 4)
        click("Explore")
        click("Meera Iyer")
        // Once followed, the private profile shows its posts and no longer shows the notice.
        waitFor("Doubles final", true)
        waitFor("Following")
        gone("A private sporting circle")
    }

    @Test
    fun explorePeopleByNameSportAndCityThenOpenOne() {
        signIn("player@example.com")
        openCommunity()
        explore("rao")
        waitFor("Asha Rao")
        gone("Vikram Singh")
        // An empty name clears the name search before filtering by sport and then city.
        explore("")
        field("Sport").performTextInput("Hockey")
        waitFor("Vikram Singh")
        gone("Asha Rao")
        field("City").performTextInput("pune")
        waitFor("No one found")
        field("Sport").performTextClearance()
        waitFor("Ravi Kumar")
        // The lowercase city 'pune' finds an entry shown with 'Pune', so the city filter ignores
        // case.
        waitFor("@player · cricket · Pune")
        gone("Vikram Singh")
        click("Ravi Kumar")
        waitFor("@coachravi")
        waitFor("Level 2 cricket coach. Net sessions in Pune.")
    }

    /**
     * Answers the next picker started for a result with the given URI.
     */
    private fun pick(uri: Uri) = scenario!!.onActivity {
        val activity = shadowOf(it)
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun editingOnesProfileSavesNameBioAndAvatarAndShowsAFailedUploadsMessage() {
        signIn("player@example.com")
        openCommunity()
        click("Me")
        click("Edit profile")
        field("Name").performTextReplacement("Player Patil")
        field("Bio").performTextReplacement("Opening batter.")
        val bytes = byteArrayOf(7, 8, 9)
        val photo = File(context.cacheDir, "me.png").apply { writeBytes(bytes) }
        click("Change photo")
        pick(Uri.fromFile(photo))
        // The avatar uploads as soon as it is picked, before Save.
        compose.waitUntil(10_000) { backend.store.media.any { it.ownerId == 1 } }
        tap("Save")
        gone("Change photo")
        waitFor("Player Patil")
        waitFor("Opening batter.")
        val me = backend.store.user(1)!!
        val media = backend.store.media.single { it.ownerId == 1 }
        // The profile stores the new name, the bio and the uploaded media's URL as the avatar.
        assertEquals(listOf("Player Patil", "Opening batter.", backend.store.mediaUrl(media.id)), listOf(me.name, me.bio, me.avatar))
        assertTrue(media.bytes!!.contentEquals(bytes))
        assertTrue(compose.onAllNodes(hasContentDescription("Player Patil")).fetchSemanticsNodes().isNotEmpty())
        click("Edit profile")
        // Clearing the backend's sessions makes the current token invalid, so the next upload is
        // refused with 'Not signed in.'
        backend.store.sessions.clear()
        click("Change photo")
        pick(Uri.fromFile(photo))
        waitFor("Not signed in.")
    }
}
