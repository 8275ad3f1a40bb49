package `in`.fenlavik.app

import android.content.Context
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasScrollToIndexAction
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import `in`.fenlavik.app.stub.StubBackend
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Base of the app's tests: a fresh stub backend per test, the app's Session pointed at it, and
 * MainActivity started the way the launcher starts it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    lateinit var backend: StubBackend
    var scenario: ActivityScenario<MainActivity>? = null
    val context: Context get() = ApplicationProvider.getApplicationContext()
    val session: Session get() = Session(context)

    @Before
    fun startBackend() {
        ApplySnapshots.start()
        useBackend(StubBackend())
    }

    /** Points the app at this backend (started here), stopping the previous one. */
    fun useBackend(next: StubBackend) {
        if (::backend.isInitialized) backend.stop()
        backend = next.start()
        session.apiBase = backend.baseUrl
        session.webBase = backend.baseUrl
    }

    @After
    fun stopBackend() {
        scenario?.close()
        backend.stop()
    }

    /** Makes the sign-in stand-in answer for this account. */
    fun account(email: String) {
        context.getSharedPreferences("bk_google_signin", Context.MODE_PRIVATE).edit().putString("account", email).commit()
    }

    /**
     * Signs this account in before the app starts, the way the sign-in flows leave the session:
     * the stand-in's ID token exchanged for the backend's access token. The app-lock offer counts as
     * answered, so its dialog does not cover the screen, unless [lockOffer] (the offer's own tests).
     */
    fun signIn(email: String, lockOffer: Boolean = false) {
        if (!lockOffer) AppLock.markAsked(context)
        account(email)
        val connection = URL(backend.baseUrl + "api/v1/auth/google").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write("{\"id_token\":\"${GoogleSignIn.idToken(context)}\"}".toByteArray()) }
        session.token = JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject.str("access_token")
    }

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { scenario = it }

    /** A node showing this text, or described by it (icons). */
    fun shown(text: String, substring: Boolean = false) = hasText(text, substring) or hasContentDescription(text, substring)

    /** Waits for text that arrives from the backend (its calls run off the main thread). */
    fun waitFor(text: String, substring: Boolean = false) {
        try {
            compose.waitUntil(10_000) { compose.onAllNodes(shown(text, substring)).fetchSemanticsNodes().isNotEmpty() }
        } catch (e: ComposeTimeoutException) {
            throw AssertionError("\"$text\" not shown; the screen holds:\n" + compose.onAllNodes(isRoot()).printToString(Int.MAX_VALUE), e)
        }
    }

    fun click(text: String, substring: Boolean = false) {
        waitFor(text, substring)
        compose.onAllNodes(shown(text, substring))[0].performClick()
        compose.waitForIdle()
    }

    /**
     * Starts the app and opens the community from the sports app's top bar; signed in, it waits until the
     * community has loaded who is signed in (until then Create, Me and the others ask for sign-in).
     */
    fun openCommunity() {
        launch()
        click("COMMUNITY")
        if (session.token != null) waitFor("Game on,", substring = true)
    }

    /** Scrolls the first scrollable list until the text is in view. */
    fun scrollTo(text: String) {
        compose.onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(hasText(text, substring = true))
    }
}

/**
 * Robolectric can lose the message that runs Compose's AndroidUiDispatcher (robolectric#7055); state then written
 * outside composition (a finished image load) is never applied and Compose never idles. This applies it on a timer.
 */
internal object ApplySnapshots {
    private val main = Handler(Looper.getMainLooper())

    init {
        thread(isDaemon = true) { while (true) { Thread.sleep(250); main.post { Snapshot.sendApplyNotifications() } } }
    }

    fun start() = Unit
}
