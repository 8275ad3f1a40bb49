/*
 * Checks the start screen against the stub backend: a sport renamed in the seed shows up in upper
 * case, and a stopped backend gives an error message that a tap removes.
 */
package `in`.fenlavik.app

import `in`.fenlavik.app.stub.StubBackend
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Test

class HomeTest : AppTest() {
    @Test
    fun startShowsSportsAndCompetitionsFromTheBackend() {
        // Changing the seed shows that the sport and competition names come from the backend.
        useBackend(StubBackend(StubBackend.defaultSeed().replace("\"name\": \"Kabaddi\"", "\"name\": \"Kabaddi Pro\"")))
        launch()
        waitFor("KABADDI PRO")
        waitFor("KHELO KABADDI CUP")
    }

    @Test
    fun aBackendThatIsDownGivesAMessageThatATapDismisses() {
        backend.stop()
        launch()
        waitFor("Could not reach the server", substring = true)
        click("Could not reach the server", substring = true)
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Could not reach", substring = true).fetchSemanticsNodes().isEmpty() }
    }
}
