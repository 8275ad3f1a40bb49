/*
 * Tests the app lock through Robolectric's biometric prompt shadow. With the lock enabled and
 * someone signed in, launching shows only the lock screen; a cancelled check keeps it, and a
 * successful one reveals the app. Recreating the activity keeps the app unlocked, a 30-second trip
 * to the background does not lock it again, but a 61-second one does. With nobody signed in, the
 * lock never appears.
 */
package `in`.fenlavik.app

import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.Lifecycle
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowLooper

class AppLockTest : AppTest() {
    private fun gone(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()

    /**
     * Simulates leaving the app: it stops the activity at CREATED, advances the main looper's
     * clock by the given seconds, then resumes the activity.
     */
    private fun background(seconds: Long) {
        scenario!!.moveToState(Lifecycle.State.CREATED)
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS)
        scenario!!.moveToState(Lifecycle.State.RESUMED)
        compose.waitForIdle()
    }

    @Test
    fun theLockHidesTheAppUntilTheDeviceCheckSucceedsSurvivesRotationAndReturnsAfterAMinuteAway() {
        AppLock.setEnabled(context, true)
        signIn("player@example.com")
        launch()
        waitFor("APP LOCKED")
        assertTrue(gone("UPCOMING COMPETITIONS"))
        // A cancelled prompt must not unlock the app.
        ShadowBiometricPrompt.cancelCurrentSession()
        compose.waitForIdle()
        assertTrue(gone("UPCOMING COMPETITIONS"))
        click("Unlock")
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitFor("UPCOMING COMPETITIONS")
        scenario!!.recreate()
        waitFor("UPCOMING COMPETITIONS")
        assertTrue(gone("APP LOCKED"))
        // 30 s stays under the minute named in the test, so the app stays unlocked; 61 s below
        // passes it.
        background(30)
        assertTrue(gone("APP LOCKED"))
        background(61)
        waitFor("APP LOCKED")
        assertTrue(gone("UPCOMING COMPETITIONS"))
    }

    @Test
    fun nobodySignedInMeansNoLock() {
        AppLock.setEnabled(context, true)
        launch()
        waitFor("UPCOMING COMPETITIONS")
        assertTrue(gone("APP LOCKED"))
    }
}
