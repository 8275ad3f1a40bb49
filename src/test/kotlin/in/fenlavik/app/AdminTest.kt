/*
 * Checks the admin path end to end against the stub backend. A signed-in member opens admin
 * sign-in from the More menu, is refused with a wrong password, signs in, then warns on a report.
 * Cancelling the confirmation must leave the stored report open; confirming must store it as
 * actioned with resolution warn and remove the Warn button.
 */
package `in`.fenlavik.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AdminTest : AppTest() {
    @Test
    fun aSignedInMemberSignsInAsAdminAndActionsAReportAfterConfirming() {
        signIn("player@example.com")
        openCommunity()
        click("More")
        click("Admin sign in")
        // The first text field gets the name and the second the password; the second is retyped
        // after the refusal.
        type(0, "admin")
        type(1, "wrong")
        click("Sign in to admin")
        waitFor("Invalid administrator credentials.")
        type(1, "khelo-admin")
        click("Sign in to admin")
        waitFor("Batting clinic this Saturday in Pune. #Cricket")
        click("Warn")
        click("Cancel")
        // Cancel must leave the stored report untouched.
        assertEquals("open", backend.store.reports.single().status)
        click("Warn")
        waitFor("Apply warn to report #1?", substring = true)
        click("Confirm")
        waitFor("actioned", substring = true)
        waitFor("Batting clinic this Saturday in Pune. #Cricket")
        waitFor("Reason: Spam · Vikram Singh")
        // Once the report is actioned, no Warn button may remain on screen.
        assertTrue(compose.onAllNodesWithText("Warn").fetchSemanticsNodes().isEmpty())
        assertEquals("actioned" to "warn", backend.store.reports.single().let { it.status to it.resolution })
    }

    /**
     * Replaces the text of the n-th node that accepts text input, counting in semantics-tree
     * order.
     */
    private fun type(field: Int, text: String) = compose.onAllNodes(hasSetTextAction())[field].performTextReplacement(text)
}
