/*
 * Drives the stories row and the full-screen story viewer against the stub backend, using helpers
 * and sign-in inherited from AppTest. The UI tests check the results on screen and also read the
 * backend's store directly to confirm server-side effects: viewers recorded, messages created and
 * highlights flagged. Timing is driven through the compose main clock, so holds and auto-advance
 * happen without real waiting. The last test calls storyViewerStep with plain state holders and no
 * UI, tracing how the group and story indices move.
 */
package `in`.fenlavik.app

import `in`.fenlavik.app.stub.Post
import androidx.compose.foundation.background
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StoriesTest : AppTest() {
    /**
     * A shortcut to the stub backend's in-memory store, which tests read and mutate to check or
     * seed server state.
     */
    private val store get() = backend.store

    /**
     * Matches the root that contains a "Close stories" node, so gestures land on the whole viewer
     * rather than one child.
     */
    private fun viewer() = compose.onNode(isRoot() and hasAnyDescendant(shown("Close stories")))

    /**
     * True when no node matches; used as a waitUntil condition, so it is polled repeatedly.
     */
    private fun absent(text: String) = compose.onAllNodes(shown(text)).fetchSemanticsNodes().isEmpty()

    /** True while the author's ring in the stories row is the tricolour one (unseen stories). */
    private fun ringed(name: String): Boolean {
        // Starts from the first unmerged node with the author's description; [0] fails if the
        // avatar is not on screen.
        var info: LayoutInfo? = compose.onAllNodes(hasContentDescription(name), useUnmergedTree = true)[0].fetchSemanticsNode().layoutInfo
        while (info != null) {
            // Relies on two background modifiers built with the same brush comparing equal; any
            // layout ancestor carrying that background counts, so the walk up stops at the first
            // match or at the root.
            if (info.getModifierInfo().any { it.modifier == Modifier.background(tricolourRing) }) return true
            info = info.parentInfo
        }
        return false
    }

    @Test
    fun ringsGreyOnceAGroupIsSeenAndStaySoTheViewerStepsOnPausesWhileHeldAndClosesOnADragOrAfterTheLast() {
        signIn("player@example.com")
        openCommunity()
        waitFor("vikram")
        assertTrue(ringed("Asha Rao") && ringed("Vikram Singh"))
        click("asha")
        waitFor("Warm-up")
        viewer().performTouchInput { swipeDown() }
        compose.waitUntil(5_000) { absent("Close stories") }
        assertTrue(ringed("Asha Rao"))

        click("asha")
        waitFor("Warm-up")
        // A press held for 6 seconds of the test clock must keep the first story up; if holding
        // did not pause, the auto-advance would reveal the second story.
        viewer().performTouchInput { down(center) }
        compose.mainClock.advanceTimeBy(6_000)
        assertTrue(absent("Ready for the raid"))
        viewer().performTouchInput { up() }
        compose.waitForIdle()
        assertTrue(absent("Ready for the raid")) // letting go is not a tap
        // Each tap on the centre steps forward: Warm-up, then Ready for the raid, then Turf
        // session, and a tap after the last story closes the viewer.
        viewer().performTouchInput { click(center) }
        waitFor("Ready for the raid")
        viewer().performTouchInput { click(center) }
        waitFor("Turf session")
        viewer().performTouchInput { click(center) }
        compose.waitUntil(5_000) { absent("Close stories") }
        assertFalse(ringed("Asha Rao") || ringed("Vikram Singh"))
        // Leaving and coming back reloads the row, so the grey rings must come from the server,
        // not only from local state.
        click("Explore")
        click("Feed")
        waitFor("vikram")
        assertFalse(ringed("Asha Rao") || ringed("Vikram Singh"))
        // Posts 14 to 16 are the stories that were shown, and each must have recorded viewer 1
        // exactly once; as a set, a duplicate view would not be visible here.
        assertEquals(listOf(setOf(1), setOf(1), setOf(1)), (14..16).map { store.post(it)!!.viewers })
    }

    @Test
    fun aReplyBeingTypedHoldsTheStoryAndReachesItsAuthorAsAMessage() {
        signIn("player@example.com")
        openCommunity()
        click("asha")
        waitFor("Warm-up")
        compose.onNode(hasSetTextAction()).performTextReplacement("Great warm-up!")
        // 11 seconds pass while the reply field holds text, and the story must not auto-advance or
        // close, since Send has to be clicked on the same story afterwards.
        compose.mainClock.advanceTimeBy(11_000)
        click("Send")
        waitFor("Reply sent to @asha")
        // The reply is checked as the last stored message, in conversation 1 and with the typed
        // text unchanged.
        assertEquals(1 to "Great warm-up!", store.messages.last().let { it.conversationId to it.content })
    }

    @Test
    fun theStoryTileOpensTheComposerOnStory() {
        signIn("player@example.com")
        openCommunity()
        click("Add a story")
        compose.onNode(hasText("Story")).assertIsSelected()
    }

    @Test
    fun ownStoryListsItsViewersAndTogglesItsHighlight() {
        // A story by user 1, the signed-in player, is inserted straight into the store, with users
        // 2 and 3 already listed as viewers.
        val story = Post(store.nextId("post"), "story", 1, "Nets at dawn", mediaIds = mutableListOf(1), createdAt = "2026-12-17T12:00:00Z")
        story.viewers += listOf(2, 3)
        store.posts += story
        signIn("player@example.com")
        openCommunity()
        click("player")
        click("Pause story")
        waitFor("Seen by 2")
        waitFor("@asha")
        waitFor("@vikram")
        // On the player's own story there is a viewer list instead of a reply field.
        assertTrue(absent("Reply to player…"))
        click("Save highlight")
        waitFor("Remove highlight")
        assertTrue(story.highlight)
        click("Close stories")
        click("player")
        click("Pause story")
        // Opening the viewer again must show the saved state, so the highlight flag is read from
        // the server rather than kept only in memory.
        click("Remove highlight")
        waitFor("Save highlight")
        assertFalse(story.highlight)
    }

    @Test
    fun storyViewerStepMovesWithinAndAcrossGroupsRestartsTheFirstAndClosesAfterTheLast() {
        fun story(id: Int) = JsonObject().apply { addProperty("id", id) }
        val groups = listOf(StoryGroup(JsonObject(), listOf(story(1), story(2))), StoryGroup(JsonObject(), listOf(story(3))))
        val g = mutableIntStateOf(0)
        val i = mutableIntStateOf(0)
        val progress = mutableFloatStateOf(.5f)
        val viewers = mutableStateOf(listOf(JsonObject()))
        var closed = false
        fun step(dir: Int): Pair<Int, Int> {
            // The current group is passed as groups[g], and step reports the new (group, story)
            // pair read back from the state holders.
            storyViewerStep(groups[g.intValue], groups, { closed = true }, progress, viewers, i, g, dir)
            return g.intValue to i.intValue
        }
        // Going back from the first story of the first group stays at (0, 0), which restarts that
        // story.
        assertEquals(0 to 0, step(-1))
        assertEquals(0 to 1, step(1))
        // Moving to another story resets progress from .5 to 0 and clears the fetched viewer list.
        assertTrue(progress.floatValue == 0f && viewers.value.isEmpty())
        assertEquals(1 to 0, step(1))
        // Going back from (1, 0) lands on the last story of the previous group, (0, 1), not its
        // first.
        assertEquals(0 to 1, step(-1))
        assertEquals(1 to 0, step(1))
        assertFalse(closed)
        // Going forward past the last story of the last group calls the close callback and leaves
        // the indices unchanged.
        assertEquals(1 to 0, step(1))
        assertTrue(closed)
    }
}
