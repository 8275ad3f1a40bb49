/*
 * Runs as one Robolectric test that acts as a launcher, not a check. It points the app's Session
 * at a freshly started stub backend and launches MainActivity. It then waits up to 15 seconds for
 * any text containing " registered" and prints every root's semantics texts, depth first. Only
 * when the graphics mode property is NATIVE does it render the decor view into a PNG.
 */
package `in`.fenlavik.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import `in`.fenlavik.app.stub.StubBackend
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command (see README): starts the stub backend, runs MainActivity under Robolectric
 * against it, prints the text on the screen and, where Robolectric can draw natively (run with
 * -Drobolectric.graphicsMode=NATIVE on linux x86_64), saves target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // The port comes from the backend.port system property, or 0 when it is unset; a value
        // that is not a number makes toInt throw before anything starts.
        val backend = StubBackend().start(System.getProperty("backend.port")?.toInt() ?: 0)
        // Both API and web bases are set to the stub's URL before the activity is launched, so
        // they are in place ahead of anything the activity does.
        val session = Session(ApplicationProvider.getApplicationContext())
        session.apiBase = backend.baseUrl
        session.webBase = backend.baseUrl
        println("Stub backend at ${backend.baseUrl}")
        // use closes the scenario once the block ends, so the screen dump and screenshot happen
        // while the activity is still alive.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitUntil(15_000) { compose.onAllNodesWithText(" registered", substring = true).fetchSemanticsNodes().isNotEmpty() }
            println("On screen:")
            // Each root is walked separately, so a dialog or popup that has its own root is
            // printed too.
            compose.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { printTexts(it) }
            if (System.getProperty("robolectric.graphicsMode") == "NATIVE") scenario.onActivity { activity ->
                val view = activity.window.decorView
                // The bitmap takes the decor view's laid-out size, so the PNG covers the whole
                // window, including system decoration.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Saved target/start-screen.png")
            }
        }
        backend.stop()
    }

    /**
     * Prints a node's Text values, then recurses into its children; a node with no Text prints
     * nothing, but its children are still visited.
     */
    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println("  $it") }
        node.children.forEach { printTexts(it) }
    }
}
