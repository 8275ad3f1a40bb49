/*
 * Submits a job application from the Careers page in the More menu, against the stub backend. A
 * first send with only a role and a location brings back the server's message for a blank pitch.
 * Once the pitch is typed, the application is acknowledged and stored once, with all three fields
 * exactly as typed.
 */
package `in`.fenlavik.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Test

class CareersTest : AppTest() {
    @Test
    fun anApplicationIsStoredAndAcknowledgedAndABlankPitchGetsTheServersMessage() {
        openCommunity()
        click("More")
        click("Careers")
        waitFor("Marketing Executive")
        // Fields are addressed by index: 0 is the role, 1 the location and 2 the pitch.
        type(0, "Marketing Executive")
        type(1, "Pune")
        click("Send application")
        waitFor("Tell us why we should hire you.")
        type(2, "I run a kabaddi fan page.")
        click("Send application")
        waitFor("Application received. Thank you for your interest!")
        // single() also fails if the rejected first send had stored an application.
        val stored = backend.store.applications.single()
        assertEquals(listOf("Marketing Executive", "Pune", "I run a kabaddi fan page."), listOf(stored.role, stored.location, stored.pitch))
    }

    private fun type(field: Int, text: String) = compose.onAllNodes(hasSetTextAction())[field].performTextReplacement(text)
}
