package `in`.fenlavik.app

import org.junit.Test

class CommunityTest : AppTest() {
    @Test
    fun theSportsAppOpensTheCommunityFeedAndComesBack() {
        signIn("player@example.com")
        openCommunity()
        waitFor("Game on, Player.")
        waitFor("#Cricket", substring = true)
        click("Back to sports")
        waitFor("UPCOMING COMPETITIONS")
    }
}
