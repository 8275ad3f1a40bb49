/*
 * Covers the messages screen: accepting an incoming conversation, sending text and an attached
 * image in a thread, the disabled send for blank text, paging in older messages, and the server
 * refusing a second introduction before acceptance. Tests reach into the backend store both to
 * seed data before opening the screen and to check what was stored.
 */
package `in`.fenlavik.app

import `in`.fenlavik.app.stub.Conversation
import `in`.fenlavik.app.stub.Message
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MessagesTest : AppTest() {
    /**
     * A getter, so each use reads the store of the current backend.
     */
    private val store get() = backend.store

    private fun openMessages() {
        signIn("player@example.com")
        openCommunity()
        click("Messages")
        waitFor("Your conversations")
    }

    /**
     * Assumes a single text field on screen; onNode fails if it finds none or more than one.
     */
    private fun type(text: String) = compose.onNode(hasSetTextAction()).performTextReplacement(text)

    /**
     * The send button is found by its arrow glyph, and waitForIdle lets the send settle before the
     * next step.
     */
    private fun send() = compose.onNode(hasText("➤")).performClick().also { compose.waitForIdle() }

    @Test
    fun anIncomingConversationIsAcceptedAndAThreadGetsTextAndAnImage() {
        openMessages()
        click("Ravi Kumar")
        waitFor("Hello, I run a batting clinic in Pune. Interested?")
        click("Accept")
        // Accepting must reach the backend, which marks conversation 2 as accepted.
        compose.waitUntil(5_000) { store.conversations.first { it.id == 2 }.accepted }

        // More than one node can show 'Messages'; the first clickable one is taken as the way back
        // to the list.
        compose.onAllNodes(hasClickAction() and shown("Messages"))[0].performClick()
        click("Asha Rao")
        waitFor("Great, see you there.")
        type("See you at 7.")
        send()
        waitFor("See you at 7.")
        click("↥")
        pick("court.png")
        waitFor("Media attached")
        send()
        waitFor("Shared media")
        // The last two stored messages are the text and then the image, in the order they were
        // sent.
        val (text, image) = store.messages.takeLast(2)
        assertEquals("See you at 7.", text.content)
        // The image message must point at the URL of the newest upload and carry the media type
        // "image".
        assertEquals(store.mediaUrl(store.media.last().id) to "image", image.mediaUrl to image.mediaType)
    }

    @Test
    fun blankMessagesCannotBeSentOlderMessagesLoadAndASecondIntroductionGetsTheServersMessage() {
        // 55 extra messages fill the thread, so the older greeting stays out of view until 'Load
        // older messages' is pressed.
        repeat(55) { store.messages += Message(store.nextId("message"), 1, 2, "Drill $it") }
        store.conversations += Conversation(3, 1, 3)
        store.messages += Message(store.nextId("message"), 3, 1, "Hi Vikram!")
        openMessages()
        click("Asha Rao")
        waitFor("Drill 5")
        // Whitespace only keeps the send button disabled.
        type("   ")
        compose.onNode(hasText("➤")).assertIsNotEnabled()
        assertTrue(compose.onAllNodes(hasText("Hi! Are you playing at the weekend?")).fetchSemanticsNodes().isEmpty())
        click("Load older messages")
        waitFor("Hi! Are you playing at the weekend?")

        compose.onAllNodes(hasClickAction() and shown("Messages"))[0].performClick()
        click("Vikram Singh")
        waitFor("Send one introduction, then wait for acceptance.")
        type("Are you free on Sunday?")
        send()
        // A second message sent before acceptance brings back the server's refusal message.
        waitFor("Wait for them to accept your first message.")
    }
}
