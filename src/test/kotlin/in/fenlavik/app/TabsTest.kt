/*
 * Walks the app's tabs end to end against the stub backend: the sports gallery and guides, events
 * registration, discover, playbook, profile stats and system back. Outbound links are checked
 * without leaving the app by reading the intent that Robolectric records for the next started
 * activity. Server-side effects such as registration counts, XP and completions are checked by
 * reading the backend's store after the UI reports them. Most tests begin with launch(), and
 * signIn is called first when a signed-in state is needed before launch.
 */
package `in`.fenlavik.app

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.espresso.Espresso
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class TabsTest : AppTest() {
    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so each call yields the
     * next recorded launch, or null when none is queued.
     */
    private fun startedUrl(): String? { var url: String? = null; scenario!!.onActivity { url = shadowOf(it).nextStartedActivity?.dataString }; return url }

    /**
     * Counts nodes whose text equals the given text exactly, so partial matches do not count.
     */
    private fun absent(text: String) = assertEquals(0, compose.onAllNodesWithText(text).fetchSemanticsNodes().size)

    /** The profile stat shown above this label (its column's value). */
    private fun stat(label: String): String {
        // A stat value is the text node directly above its label: it shares the label's left edge
        // and its bottom touches the label's top. single() fails if none, or more than one, fits.
        val under = compose.onNodeWithText(label).fetchSemanticsNode().boundsInRoot
        return compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .single { it.boundsInRoot.left == under.left && it.boundsInRoot.bottom == under.top }
            .config[SemanticsProperties.Text].joinToString()
    }

    @Test
    fun aCategoryFiltersTheGalleryAPosterOpensItsGuideAndLinksOpen() {
        launch()
        click("Sports")
        click("Racket")
        waitFor("P. V. SINDHU")
        absent("HARMANPREET SINGH")
        absent("HOCKEY")
        click("ATHLETE RECORD  ↗")
        // Only the intent's data URL is checked; the link opens outside the app.
        assertEquals("https://newsroom.olympics.com/record/1236", startedUrl())
        click("P. V. SINDHU")
        waitFor("RACKET / GUIDE")
        waitFor("Games are played to 21 points", substring = true)
        click("← BACK")
        absent("RACKET / GUIDE")
        click("All")
        listOf("SWIMMING", "SHOOTING", "WEIGHTLIFTING", "TRACK CYCLING", "GYMNASTICS").forEach {
            // Each EXPLORE link sits further down the page, so it is scrolled into view before the
            // click, and every one must open some guide.
            compose.onNodeWithText("EXPLORE $it  →").performScrollTo().performClick()
            waitFor("/ GUIDE", substring = true)
            click("← BACK")
        }
        click("Home")
        scrollTo("START IN INDIA")
        click("START IN INDIA")
        assertEquals("https://www.kheloindia.gov.in/sports/competitions", startedUrl())
    }

    @Test
    fun registeringRaisesTheCountAndAgainShowsTheServersMessage() {
        signIn("player@example.com")
        launch()
        click("Profile")
        waitFor("EVENTS")
        // Before registering, the EVENTS stat is "0"; after the two registrations below it must
        // read "2".
        assertEquals("0", stat("EVENTS"))
        click("Events")
        waitFor("KHO-KHO / NATIONAL")
        click("KABADDI / DISTRICT")
        click("REGISTER")
        waitFor("13 / 32 registered")
        // The same REGISTER button is pressed twice: the first press raises the count from 12 to
        // 13, and the second returns the server's duplicate message.
        waitFor("You're registered for Khelo Kabaddi Cup.")
        click("REGISTER")
        waitFor("You are already registered for this competition.")
        // Competition 0 still counts 13, so the repeated press did not register the player twice.
        assertEquals(13, backend.store.competitions[0].registeredCount)
        click("← BACK")
        waitFor("13 / 32 registered")
        click("PUNE JUNIOR CRICKET LEAGUE")
        // Opening another competition must clear the message left over from the previous detail
        // screen.
        absent("You are already registered for this competition.")
        click("REGISTER")
        waitFor("You're registered for Pune Junior Cricket League.")
        click("Profile")
        waitFor("EVENTS")
        assertEquals("2", stat("EVENTS"))
    }

    @Test
    fun systemBackClosesADetailAGuideAndAboutThenLeavesFromATab() {
        launch()
        click("Events")
        click("KHELO KABADDI CUP")
        waitFor("REGISTER")
        // System back closes the competition detail, then a guide, then About; each time, the tab
        // underneath stays open.
        Espresso.pressBack()
        absent("REGISTER")
        click("Sports")
        click("P. V. SINDHU")
        waitFor("RACKET / GUIDE")
        Espresso.pressBack()
        absent("RACKET / GUIDE")
        click("Playbook")
        scrollTo("ABOUT THE APP")
        click("ABOUT THE APP")
        waitFor("SOLO FOUNDER")
        Espresso.pressBack()
        waitFor("Your pathway to India.")
        // pressBackUnconditionally is used because this back leaves the app, and plain pressBack
        // would throw when no activity is left resumed.
        Espresso.pressBackUnconditionally()
        scenario!!.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun aFullCompetitionOrASignedOutPlayerGetsTheServersMessage() {
        launch()
        click("Events")
        click("DELHI HOCKEY OPEN")
        click("REGISTER")
        // Signed out, the server refuses registration; after signing in, the same competition
        // reports that it is full.
        waitFor("Sign in to register.")
        signIn("player@example.com")
        click("REGISTER")
        waitFor("This competition is full.")
        // Competition 1 stays at 16, so a refused registration does not change the count.
        assertEquals(16, backend.store.competitions[1].registeredCount)
    }

    @Test
    fun discoverListsEverySectionAndJoiningAChallengeEarnsXp() {
        signIn("player@example.com")
        launch()
        click("Discover")
        waitFor("SHIVAJI PARK GROUND")
        click("OPEN WHATSAPP / CONTACT")
        assertEquals("https://wa.me/910000000000", startedUrl())
        scrollTo("DEMO COACH")
        // Exactly two listings are demo entries without contact details.
        assertEquals(2, compose.onAllNodesWithText("Demo listing · Contact unavailable").fetchSemanticsNodes().size)
        scrollTo("APPLY →")
        click("APPLY →")
        assertEquals("https://example.com/kabaddi-grant", startedUrl())
        scrollTo("Player · Pune")
        waitFor("120 XP")
        scrollTo("JOIN CHALLENGE ->")
        val label = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult fills the list with the label's laid-out text, which exposes the
        // colour it was actually drawn in.
        compose.onAllNodesWithText("JOIN CHALLENGE ->")[0].performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(label) }
        assertNotEquals(Color.White, label.single().layoutInput.style.color) // the card is white
        click("JOIN CHALLENGE ->")
        // Joining adds 50 XP: 120 becomes 170. A second join is refused and adds nothing, so the
        // value below is still 170 and not 220.
        waitFor("Challenge joined: +50 XP")
        click("JOIN CHALLENGE ->")
        waitFor("You have already completed this challenge.")
        scrollTo("Player · Pune")
        waitFor("170 XP")
        assertEquals(170, backend.store.users[0].xp)
        click("Profile")
        waitFor("170")
    }

    @Test
    fun joiningAChallengeSignedOutSignsInFirst() {
        launch()
        click("Discover")
        scrollTo("JOIN CHALLENGE ->")
        click("JOIN CHALLENGE ->")
        waitFor("Signed in as Player")
        waitFor("PLAYER / @player")
        // Joining while signed out only signs the player in; no completion is stored for user 1
        // until they join again.
        assertEquals(0, backend.store.completions.count { it.userId == 1 })
    }

    @Test
    fun playbookChipsFilterCardsOpenInAppAndFooterLinksGoToEventsAndAbout() {
        launch()
        click("Playbook")
        click("Esports")
        waitFor("KRAFTON INDIA ESPORTS")
        absent("KHELO INDIA")
        click("KRAFTON INDIA ESPORTS")
        assertEquals("https://krafton.in/esports/", startedUrl())
        // ADD TO CALENDAR leads to the screen listing that event, which the next wait confirms.
        click("ADD TO CALENDAR")
        waitFor("KHO-KHO NATIONALS QUALIFIER")
        click("Playbook")
        scrollTo("ABOUT THE APP")
        click("ABOUT THE APP")
        waitFor("SOLO FOUNDER")
        scrollTo("IT’S YOUR")
        // The About page's closing link is matched by its visible fragment and opens the outside
        // site.
        click("IT’S YOUR")
        assertEquals("https://www.kheloindia.gov.in/", startedUrl())
        click("← BACK")
        waitFor("Your pathway to India.")
    }
}
