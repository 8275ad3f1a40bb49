/*
 * Tests a post card in the community feed against the stub backend: likes, double-tap, save and
 * share, the media carousel and video playback, offline and signed-out behaviour, comments and
 * replies, editing, deleting, reporting and muting. Card lookups are scoped with card and inCard,
 * which match nodes under the card whose child text contains a caption, and waitIn polls for a
 * node to appear inside that card. Most tests check both the screen and the backend store, and the
 * shadowed activity is used to read started intents and the view tree.
 */
package `in`.fenlavik.app

import `in`.fenlavik.app.stub.Mark
import `in`.fenlavik.app.stub.Relation
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.espresso.Espresso
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PostCardTest : AppTest() {
    /**
     * Matches a node that has a direct child whose text contains the caption; a caption fragment
     * shared by two posts would match both cards.
     */
    private fun card(caption: String) = SemanticsMatcher("card of $caption") { n ->
        n.children.any { c -> c.config.getOrNull(SemanticsProperties.Text)?.any { it.text.contains(caption) } == true }
    }

    /**
     * Adds the ancestor card to the matcher; onNode fails if the match is not unique inside the
     * card.
     */
    private fun inCard(caption: String, m: SemanticsMatcher) = compose.onNode(m and hasAnyAncestor(card(caption)))

    private fun waitIn(caption: String, m: SemanticsMatcher) {
        // Waits first for the caption itself as a substring, then up to 10 s for the matcher
        // inside that card.
        waitFor(caption, true)
        compose.waitUntil(10_000) { compose.onAllNodes(m and hasAnyAncestor(card(caption))).fetchSemanticsNodes().isNotEmpty() }
    }

    /** Text shown on screen, not typed in a field. */
    private fun waitText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text) and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }

    private fun activity(): MainActivity {
        lateinit var a: MainActivity
        // onActivity runs its block on the main thread and returns only once it has finished, so
        // the lateinit is set before it is returned.
        scenario!!.onActivity { a = it }
        return a
    }

    @Test
    fun likeUnlikeDoubleTapSaveAndShare() {
        signIn("player@example.com")
        openCommunity()
        val post = "Batting clinic"
        waitIn(post, hasContentDescription("Like"))
        inCard(post, hasContentDescription("Like")).performClick()
        waitIn(post, hasText("1 likes"))
        // The like is stored as Mark(1, 13): the signed-in user and the clinic post, whose share
        // link ends in /13.
        assertTrue(Mark(1, 13) in backend.store.likes)
        inCard(post, hasContentDescription("Unlike")).performClick()
        waitIn(post, hasText("0 likes"))
        assertFalse(Mark(1, 13) in backend.store.likes)
        // Double-tapping the media twice still leaves 1 like, so a double-tap only likes and never
        // unlikes.
        repeat(2) {
            inCard(post, hasContentDescription("Running track")).performTouchInput { doubleClick() }
            waitIn(post, hasText("1 likes"))
        }
        inCard(post, hasContentDescription("Save")).performClick()
        waitIn(post, hasContentDescription("Unsave"))
        // Saving leaves the like count unchanged.
        inCard(post, hasText("1 likes")).assertExists()
        assertTrue(Mark(1, 13) in backend.store.likes && Mark(1, 13) in backend.store.saves)
        inCard(post, hasContentDescription("Unsave")).performClick()
        waitIn(post, hasContentDescription("Save"))
        assertFalse(Mark(1, 13) in backend.store.saves)
        inCard(post, hasContentDescription("Share")).performClick()
        // Share starts a chooser that wraps a send intent whose text is the post's web link.
        val chooser = shadowOf(activity()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(backend.baseUrl + "social/post/13", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun theCarouselStepsThroughMediaAndAVideoPlaysAfterPlayIsTapped() {
        signIn("player@example.com")
        openCommunity()
        waitFor("Batting clinic", true)
        // The second page of the feed has to be loaded before the carousel post can be reached.
        scrollTo("Load more")
        click("Load more")
        scrollTo("Match day")
        val post = "Match day"
        waitIn(post, hasText("1 / 2"))
        // Previous is disabled on the first item and Next on the last, here 1 / 2 and 2 / 2.
        inCard(post, hasContentDescription("Previous media")).assertIsNotEnabled()
        inCard(post, hasContentDescription("Next media")).performClick()
        waitIn(post, hasText("2 / 2"))
        // The second carousel item is the image described as 'Running track'.
        inCard(post, hasContentDescription("Running track")).assertExists()
        inCard(post, hasContentDescription("Next media")).assertIsNotEnabled()
        scrollTo("Reverse-stick")
        // No VideoView is attached before Play is tapped, so the player view appears only on
        // demand.
        assertTrue(videos().isEmpty())
        inCard("Reverse-stick", hasContentDescription("Play video")).performClick()
        compose.waitUntil(10_000) { videos().isNotEmpty() }
        val video = videos().single()
        assertTrue(video.isPlaying)
        // The video streams from the backend's media file endpoint for media 6.
        assertEquals(backend.baseUrl + "api/v1/social/media/6/file", shadowOf(video).videoURIString)
    }

    @Test
    fun signedOutOfflineCardsShowTheirMessagesAndAskForSignIn() {
        // With the backend stopped and no sign-in, the card is built from data that does not need
        // the server.
        backend.stop()
        openCommunity()
        val post = "Morning intervals"
        waitIn(post, hasContentDescription("Comments"))
        inCard(post, hasContentDescription("Comments")).performClick()
        waitFor("Connect to the server to load comments.")
        inCard(post, hasText("View conversation", true)).performClick()
        waitFor("Comments require a connection.")
        // No node with the text 'Comments' means the comments sheet did not open.
        assertTrue(compose.onAllNodes(hasText("Comments")).fetchSemanticsNodes().isEmpty())
        inCard(post, hasContentDescription("Like")).performClick()
        // Liking while signed out asks the user to join instead.
        waitFor("Join the community")
    }

    @Test
    fun commentsAreReadPostedRepliedToDeletedAndLoadedPageByPage() {
        signIn("player@example.com")
        openCommunity()
        val post = "Batting clinic"
        waitIn(post, hasContentDescription("Comments"))
        inCard(post, hasContentDescription("Comments")).performClick()
        waitFor("No comments yet.")
        val field = compose.onNode(hasSetTextAction())
        field.performTextInput("   ")
        // Whitespace only keeps the post button disabled.
        compose.onNode(hasText("Post comment")).assertIsNotEnabled()
        field.performTextReplacement("See you there")
        click("Post comment")
        waitText("See you there")
        // The only comment present is the one just posted, so this Reply targets it.
        click("Reply")
        waitFor("Replying to @player")
        field.performTextInput("Bring pads")
        click("Post comment")
        waitText("Bring pads")
        val first = backend.store.comments.single { it.postId == 13 && it.body == "See you there" && it.authorId == 1 }
        // The reply's parentId links it to the first comment.
        assertEquals(first.id, backend.store.comments.single { it.body == "Bring pads" }.parentId)
        // Index 1 is taken as the reply's Delete button; the next assertion confirms only the
        // first comment remains on the post.
        compose.onAllNodes(hasText("Delete"))[1].performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Bring pads")).fetchSemanticsNodes().isEmpty() }
        assertEquals(listOf(first), backend.store.comments.filter { it.postId == 13 })
        Espresso.pressBack()
        // After the sheet closes, the card's conversation count shows the one remaining comment.
        waitIn(post, hasText("View conversation (1)"))
        // Team huddle keeps ten of its comments: a second page adds nothing.
        synchronized(backend.store.lock) { backend.store.comments.removeIf { it.id <= 2 } }
        scrollTo("Team huddle")
        inCard("Team huddle", hasText("View conversation (12)")).performClick()
        waitFor("See you at the state trials.")
        compose.onNode(hasText("Load more comments")).performScrollTo().performClick()
        // The button disappears once the second page has loaded.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Load more comments")).fetchSemanticsNodes().isEmpty() }
        field.performTextInput("Count me in")
        compose.onNode(hasText("Post comment")).performScrollTo().performClick()
        waitText("Count me in")
        // After posting, the older 'Thank you all!' comment is still not shown until more comments
        // are loaded again.
        assertTrue(compose.onAllNodes(hasText("Thank you all!")).fetchSemanticsNodes().isEmpty())
        compose.onNode(hasText("Load more comments")).performScrollTo().performClick()
        waitFor("Thank you all!")
    }

    @Test
    fun aReplyIsListedUnderItsCommentNewestThreadFirst() {
        // Moves every comment of post 7 onto the clinic post, which then shows two threads.
        backend.store.comments.replaceAll { if (it.postId == 7) it.copy(postId = 13) else it }
        signIn("player@example.com")
        openCommunity()
        waitIn("Batting clinic", hasText("View conversation (2)"))
        inCard("Batting clinic", hasText("View conversation (2)")).performClick()
        waitFor("What a finish!")
        compose.onAllNodes(hasText("Reply"))[1].performClick() // the second thread's: "What a finish!"
        waitFor("Replying to @player")
        compose.onNode(hasSetTextAction()).performTextInput("Thanks!")
        click("Post comment")
        waitText("Thanks!")
        // Excludes the input field, so text still being typed cannot match.
        fun top(text: String) = compose.onNode(hasText(text) and !hasSetTextAction()).fetchSemanticsNode().positionInRoot.y
        // The newer thread comes first, and the reply sits below the comment it answers.
        assertTrue(top("Teach me that reverse stick.") < top("What a finish!") && top("What a finish!") < top("Thanks!"))
    }

    @Test
    fun theOwnerEditsTheCaptionAndDeletesThePost() {
        signIn("player@example.com")
        openCommunity()
        click("Me")
        val post = "First net session"
        // The owner's own post is reached through the Me tab.
        waitIn(post, hasContentDescription("Post options"))
        inCard(post, hasContentDescription("Post options")).performClick()
        click("Edit post")
        compose.onNode(hasSetTextAction() and hasText("Caption", true)).performTextReplacement("Nets at dawn. #Cricket")
        compose.onNode(hasText("Save")).performClick()
        waitIn("Nets at dawn.", hasContentDescription("Post options"))
        // The edited caption is stored on post 6 in the backend.
        assertEquals("Nets at dawn. #Cricket", backend.store.post(6)!!.caption)
        inCard("Nets at dawn.", hasContentDescription("Post options")).performClick()
        click("Delete post")
        // The second Delete confirms the deletion.
        click("Delete")
        waitFor("No posts yet")
        assertTrue(compose.onAllNodes(hasText("Nets at dawn.", true)).fetchSemanticsNodes().isEmpty())
        // post(6) returns null once the backend has deleted it.
        assertEquals(null, backend.store.post(6))
    }

    @Test
    fun anotherUserReportsThePostAndMutesItsAuthor() {
        signIn("player@example.com")
        openCommunity()
        val post = "Batting clinic"
        waitIn(post, hasContentDescription("Post options"))
        inCard(post, hasContentDescription("Post options")).performClick()
        click("Report post")
        click("Spam")
        click("Send report")
        waitFor("Thanks. Our team will review this post.")
        // The report is stored as open, with the reporter, the post and the chosen reason.
        assertTrue(backend.store.reports.any { it.reporterId == 1 && it.postId == 13 && it.reason == "Spam" && it.status == "open" })
        click("Done")
        inCard(post, hasContentDescription("Post options")).performClick()
        click("Mute @coachravi")
        // Muting the author removes their posts from the feed.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(post, true)).fetchSemanticsNodes().isEmpty() }
        assertTrue(Relation(1, 5, "mute") in backend.store.relations)
        click("More")
        click("Settings")
        // Settings lists the muted handle.
        waitFor("@coachravi · muted")
    }

    /**
     * Walks the activity's view tree depth-first from the decor view and collects every VideoView,
     * returning an empty list when none is attached.
     */
    private fun videos(): List<VideoView> {
        val found = mutableListOf<VideoView>()
        fun walk(v: View) {
            if (v is VideoView) found += v
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(activity().window.decorView)
        return found
    }
}
