/*
 * Runs end-to-end checks of the community against the stub backend's seeded data. They cover
 * opening the feed from the sports app and coming back, Following for signed-out and signed-in
 * users, a trending tag filtering the whole feed, paging with Load more, an offline start with
 * demo posts until Retry, reaching every route from the bars and the More menu, and an admin
 * reaching moderation. Posts are recognised by parts of their seeded captions.
 */
package `in`.fenlavik.app

import `in`.fenlavik.app.stub.Mark
import `in`.fenlavik.app.stub.StubBackend
import org.junit.Assert.assertTrue
import org.junit.Test

class CommunityTest : AppTest() {
    /**
     * Matches substrings of text or content descriptions, so part of a caption is enough to count
     * as shown.
     */
    private fun gone(text: String) = compose.onAllNodes(shown(text, true)).fetchSemanticsNodes().isEmpty()

    private fun menu(item: String) {
        click("More")
        click(item)
    }

    @Test
    fun theSportsAppOpensTheCommunityFeedAndComesBack() {
        signIn("player@example.com")
        openCommunity()
        waitFor("Game on, Player.")
        waitFor("#Cricket", substring = true)
        click("Back to sports")
        waitFor("UPCOMING COMPETITIONS")
    }

    @Test
    fun followingAsksASignedOutUserToSignIn() {
        openCommunity()
        waitFor("Join the huddle.")
        click("Following")
        waitFor("Join the community")
    }

    @Test
    fun followingShowsFollowedAuthorsOnly() {
        signIn("player@example.com")
        openCommunity()
        waitFor("Batting clinic", true)
        click("Following")
        waitFor("Recovery day", true)
        assertTrue(gone("Batting clinic"))
        // scrollTo fails when no node matches, so this also checks that a followed post is further
        // down the list.
        scrollTo("Drag-flick practice")
    }

    @Test
    fun aTrendingTagSearchesTheFeedWholeUntilCleared() {
        backend.store.posts.filter { it.id in 2..3 }.forEach { it.caption += " #Kabaddi" } // six matches, more than a page
        openCommunity()
        waitFor("Batting clinic", true)
        click("#Kabaddi")
        waitFor("Who's coming", true)
        assertTrue(gone("Batting clinic"))
        // Reaching the last matching post with no Load more button shows that the filtered results
        // are not paged.
        scrollTo("Morning raid drills")
        assertTrue(gone("Load more"))
        // Scrolls back up to the Trending section before the Clear control is clicked.
        scrollTo("Trending")
        click("Clear #Kabaddi")
        waitFor("Batting clinic", true)
    }

    @Test
    fun loadMoreAppendsTheNextPageUntilTheLast() {
        openCommunity()
        waitFor("Batting clinic", true)
        scrollTo("Load more")
        click("Load more")
        waitFor("Reverse-stick goal", true)
        scrollTo("Load more")
        click("Load more")
        waitFor("Morning raid drills", true)
        // After two more pages, the button is gone.
        assertTrue(gone("Load more"))
        scrollTo("Batting clinic")
    }

    @Test
    fun offlineShowsTheDemoPostsAndRetryLoadsLive() {
        // The port is kept so the new backend starts where the app's session already points.
        val port = backend.port
        backend.stop()
        openCommunity()
        waitFor("You're offline", true)
        waitFor("Morning intervals on the track", true)
        backend = StubBackend().start(port)
        click("Retry")
        waitFor("Batting clinic", true)
        assertTrue(gone("You're offline"))
    }

    @Test
    fun everyRouteIsReachableFromTheBarsAndMenus() {
        // Seeds one saved mark so that the Saved page has a post to show.
        backend.store.saves += Mark(1, 13)
        signIn("player@example.com")
        openCommunity()
        click("Reels")
        waitFor("The game in motion.")
        waitFor("Reverse-stick goal", true)
        assertTrue(gone("Batting clinic"))
        click("Explore")
        waitFor("Find your people.")
        click("Inbox")
        click("Asha Rao liked your post.")
        waitFor("First net session", true)
        click("Messages")
        waitFor("Great, see you there.")
        click("Me")
        waitFor("Weekend cricketer.")
        menu("Saved")
        waitFor("Keep the inspiration.")
        waitFor("Batting clinic", true)
        menu("Settings")
        waitFor("MEMBER REGISTRATION")
        menu("Careers")
        waitFor("BUILD THE NEXT CHAPTER.")
        menu("Admin sign in")
        waitFor("Team access.")
        click("Feed")
        waitFor("Game on, Player.")
    }

    @Test
    fun anAdminReachesModerationFromTheMenu() {
        signIn("admin@example.com")
        openCommunity()
        menu("Moderation")
        waitFor("Reason: Spam", true)
    }
}
