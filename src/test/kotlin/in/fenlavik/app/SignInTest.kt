/*
 * Covers sign-in from the community's sheet, the app-lock offer that follows it, and changing the
 * server address. signInFromTheSheet marks the lock offer as asked beforehand, and the lock tests
 * pass lockOffer = true instead; the offer is answered through Robolectric's biometric shadows and
 * checked against AppLock's stored flags. gone here checks once rather than waiting, so it is used
 * only after the screen has settled.
 */
package `in`.fenlavik.app

import android.hardware.biometrics.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import `in`.fenlavik.app.stub.Mark
import `in`.fenlavik.app.stub.StubBackend
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

/** The community's sign-in sheet, the app-lock offer after sign-in, and the connection settings. */
class SignInTest : AppTest() {
    /**
     * Checks once and does not wait, unlike the waiting helpers in other tests.
     */
    private fun gone(text: String) = compose.onAllNodes(shown(text)).fetchSemanticsNodes().isEmpty()

    private fun signInFromTheSheet(email: String) {
        account(email)
        AppLock.markAsked(context) // the lock offer after sign-in has its own tests
        openCommunity()
        click("Sign in")
        click("Continue with Google")
    }

    @Test
    fun signingInLoadsTheUserReloadsTheFeedAndOpensRegistrationWithoutARole() {
        // The seeded like shows as 'Unlike' only once the feed reloads for the signed-in user.
        backend.store.likes += Mark(1, 13)
        signInFromTheSheet("player@example.com")
        waitFor("Game on, Player.")
        waitFor("Unlike")
        // A user without a role is sent to the registration sheet.
        waitFor("How will you play?")
        assertNotNull(session.token)
        click("Close sheet")
        click("Back to sports")
        click("Profile")
        waitFor("PLAYER / @player")
    }

    @Test
    fun aMemberSigningInSeesTheirRoleAndNoRegistrationSheet() {
        signInFromTheSheet("asha@example.com")
        // A member with a role sees it and gets no registration sheet.
        waitFor("ATHLETE")
        click("More")
        click("Settings")
        waitFor("Registered as athlete.")
        assertTrue(gone("How will you play?"))
    }

    @Test
    fun theLockOfferTurnsOnOnlyThroughTheDeviceCheck() {
        signIn("player@example.com", lockOffer = true)
        openCommunity()
        click("Turn on")
        // A lockout error shows its message, and the lock stays off.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.ERROR_LOCKOUT, "Too many attempts.")
        waitFor("Too many attempts.")
        assertFalse(AppLock.enabled(context))
        click("Turn on")
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        // Only a successful device check closes the offer and turns the lock on, after which it is
        // not offered again.
        compose.waitUntil(10_000) { gone("Lock the app?") }
        assertTrue(AppLock.enabled(context))
        assertFalse(AppLock.shouldOffer(context))
    }

    @Test
    fun notNowStopsTheOffer() {
        signIn("player@example.com", lockOffer = true)
        openCommunity()
        click("Not now")
        assertTrue(gone("Lock the app?"))
        // Closing and reopening the activity checks that the refusal was stored, not just held on
        // screen.
        scenario!!.close()
        openCommunity()
        waitFor("Game on, Player.")
        assertTrue(gone("Lock the app?"))
        assertFalse(AppLock.enabled(context))
    }

    @Test
    fun aDeviceThatCannotAuthenticateIsNotOfferedTheLock() {
        // A device that reports it cannot authenticate gets no offer.
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        signIn("player@example.com", lockOffer = true)
        openCommunity()
        waitFor("Game on, Player.")
        assertTrue(gone("Lock the app?"))
    }

    @Test
    fun aNewServerAddressPointsBothAppsAtIt() {
        val seed = StubBackend.defaultSeed().replace("Batting clinic this Saturday", "Bowling clinic this Sunday")
        // The second backend differs in both a post caption and a sport name, so each screen shows
        // which server it is reading from.
        val second = StubBackend(seed.replace("\"name\": \"Kabaddi\"", "\"name\": \"Kabaddi Pro\"")).start()
        try {
            openCommunity()
            waitFor("Batting clinic", true)
            click("More")
            click("Connection settings")
            val field = compose.onNode(hasText("API address") and hasSetTextAction())
            // A bare host is rejected with a prompt for full addresses.
            field.performTextReplacement("localhost")
            compose.onNode(hasText("Save")).performClick()
            waitFor("Enter full addresses", true)
            field.performTextReplacement(second.baseUrl)
            compose.onNode(hasText("Save")).performClick()
            // The community feed and, after going back, the sports screen both load from the new
            // server.
            waitFor("Bowling clinic", true)
            click("Back to sports")
            waitFor("KABADDI PRO")
        } finally {
            // Stopped in finally, so the second server does not outlive a failed assertion.
            second.stop()
        }
    }
}
