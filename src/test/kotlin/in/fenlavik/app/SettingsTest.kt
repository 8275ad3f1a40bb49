/*
 * Covers the settings screen: its entries open, the data export writes JSON to a URI the test
 * registers, account deletion needs the exact typed word, sign-out ends the session, and muted or
 * blocked people can be removed. Each test signs in and opens settings from the community's More
 * menu, then checks both the screen and the backend store.
 */
package `in`.fenlavik.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import com.google.gson.JsonParser
import `in`.fenlavik.app.stub.Relation
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

class SettingsTest : AppTest() {
    private fun openSettings() {
        signIn("player@example.com")
        openCommunity()
        click("More")
        click("Settings")
        waitFor("MEMBER REGISTRATION")
    }

    @Test
    fun settingsOpenEditProfileRegistrationAndConnection() {
        openSettings()
        click("Connection settings")
        waitFor("API address")
        // Save is tapped without edits on each screen, and the next click relies on being back on
        // the settings list.
        click("Save")
        click("Edit profile")
        waitFor("Change photo")
        click("Save")
        click("Register")
        waitFor("How will you play?")
    }

    @Test
    fun exportWritesTheAccountsJsonToTheChosenFile() {
        openSettings()
        click("Export my data")
        val uri = Uri.parse("content://documents/export.json")
        val file = ByteArrayOutputStream()
        // Backs the URI with an in-memory stream, so whatever the app writes can be parsed
        // afterwards.
        shadowOf(context.contentResolver).registerOutputStream(uri, file)
        scenario!!.onActivity {
            val request = shadowOf(it).nextStartedActivityForResult
            // The create-document request must suggest this file name.
            assertEquals("bharat-khelo-setu-data.json", request.intent.getStringExtra(Intent.EXTRA_TITLE))
            shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        waitFor("Your data was saved.")
        val data = JsonParser.parseString(file.toString()).asJsonObject
        assertEquals("player@example.com", data.obj("user").str("email"))
        // The export holds the user, their only post (id 6) and the single handle they follow.
        assertEquals(listOf(6), data.list("posts").map { it.num("id") })
        assertEquals("vikram", data["following"].asJsonArray.single().asString)
    }

    @Test
    @Config(qualifiers = "w700dp-h1400dp") // a text field in a dialog never idles at 340-480dp: robolectric#8460
    fun deleteAccountNeedsTheTypedConfirmationThenSignsOut() {
        openSettings()
        click("Delete account")
        compose.onNode(hasSetTextAction()).performTextReplacement("delete")
        click("Delete")
        // Lowercase is refused, and the account is still in the store.
        waitFor("Type DELETE to confirm.")
        assertTrue(backend.store.users.any { it.id == 1 })
        compose.onNode(hasSetTextAction()).performTextReplacement("DELETE")
        click("Delete")
        waitFor("Join the huddle.")
        assertTrue(backend.store.users.none { it.id == 1 })
        // Deletion also clears the local session token.
        assertNull(session.token)
    }

    @Test
    fun signOutEndsTheSession() {
        openSettings()
        // Captured before sign-out to check that the backend has dropped the same token.
        val token = session.token
        click("Sign out")
        waitFor("Join the huddle.")
        assertNull(session.token)
        assertTrue(token !in backend.store.sessions)
        click("Back to sports")
        click("Profile")
        waitFor("Track your game.")
    }

    @Test
    fun aMutedOrBlockedPersonCanBeRemoved() {
        // One muted and one blocked relation for user 1.
        backend.store.relations += Relation(1, 2, "mute")
        backend.store.relations += Relation(1, 3, "block")
        openSettings()
        waitFor("@vikram · blocked")
        // With both listed, the first 'Remove' belongs to the muted entry, the one that
        // disappears.
        click("Remove")
        compose.waitUntil(10_000) { compose.onAllNodes(shown("@asha · muted")).fetchSemanticsNodes().isEmpty() }
        waitFor("@vikram · blocked")
        // Only the block remains stored.
        assertEquals(setOf(Relation(1, 3, "block")), backend.store.relations)
    }
}
