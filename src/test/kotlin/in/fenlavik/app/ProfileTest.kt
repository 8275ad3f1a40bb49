/*
 * Checks the sports-side profile: Google sign-in shows the account and its stats, sign-out clears
 * the session, a backend that is down gives a message, and a member registers as coach with a
 * document. Document picks are answered through the shadowed activity with file URIs, and the
 * backend store is checked for stored documents and registrations.
 */
package `in`.fenlavik.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextInput
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ProfileTest : AppTest() {
    private fun pick(bytes: Int) {
        val file = File.createTempFile("doc", ".pdf").apply { writeBytes(ByteArray(bytes)) }
        click("Choose file")
        scenario!!.onActivity {
            val activity = shadowOf(it)
            activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        compose.waitForIdle()
    }

    @Test
    fun signingInShowsTheAccountAndItsStatsAndSigningOutReturns() {
        launch()
        click("Profile")
        click("SIGN IN WITH GOOGLE")
        waitFor("How will you play?")
        click("Close sheet")
        waitFor("PLAYER / @player")
        // Waits for the stat value that the signed-in account shows.
        waitFor("120")
        click("SIGN OUT")
        waitFor("Track your game.")
        // Signing out must clear the stored session token.
        assertNull(session.token)
    }

    @Test
    fun signingInWithTheBackendDownShowsAMessage() {
        launch()
        waitFor("KHELO KABADDI CUP")
        // Stopped only after the home screen has loaded, so the failure happens at the sign-in
        // call.
        backend.stop()
        click("Profile")
        click("SIGN IN WITH GOOGLE")
        waitFor("Could not reach the server", substring = true)
        waitFor("Track your game.")
    }

    @Test
    fun aMemberRegistersAsCoachWithADocumentAndCanUpdate() {
        signIn("player@example.com")
        launch()
        click("Profile")
        waitFor("MEMBER REGISTRATION") // the profile loads through the stub, which the lock below holds back
        // The test's effect dispatcher resumes off the main thread; the sheet must compose before its form arrives.
        synchronized(backend.store.lock) { click("MEMBER REGISTRATION"); waitFor("How will you play?") }
        click("I coach")
        waitFor("Coach registration")
        click("Sport *")
        click("Cricket")
        click("Terms acceptance")
        click("Save")
        // Saving without a phone number is refused with a validation message.
        waitFor("Phone is required.")
        compose.onNode(hasSetTextAction() and hasText("Phone *")).performTextInput("+91 98765 43210")
        // 1024 * 1024 + 1 = 1048577 bytes, one byte over the limit, so no document reaches the
        // backend.
        pick(1024 * 1024 + 1)
        waitFor("Choose a file of 1 MB or less.")
        assertEquals(0, backend.store.documents.count { it.userId == 1 })
        pick(2000)
        // 2000 bytes, about 1.95 KB, is shown as '1 KB', so the size label is rounded down.
        waitFor("· 1 KB", substring = true)
        click("Save")
        waitFor("You're in.")
        // The saved registration carries the coach role.
        assertEquals("coach", backend.store.memberRegistrations.single { it.userId == 1 }.role)
        click("Continue")
        click("UPDATE REGISTRATION")
        waitFor("Update")
        waitFor("+91 98765 43210")
        click("Remove")
        waitFor("Choose file")
        // Remove deletes the stored document from the backend, not just from the form.
        assertEquals(0, backend.store.documents.count { it.userId == 1 })
    }
}
