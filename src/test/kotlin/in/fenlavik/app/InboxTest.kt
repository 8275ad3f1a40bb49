/*
 * Exercises the inbox against the shared stub store. Follow requests seeded before sign-in are
 * accepted or declined, a notification opens its post and is marked read, and 'Mark all read' also
 * covers a request added while the screen is open.
 */
package `in`.fenlavik.app

import `in`.fenlavik.app.stub.Follow
import `in`.fenlavik.app.stub.FollowRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class InboxTest : AppTest() {
    @Test
    fun requestsAreAnsweredNotificationsOpenTheirTargetAndAllAreMarkedRead() {
        val store = backend.store
        store.requests += FollowRequest(2, 5, 1)
        store.requests += FollowRequest(3, 4, 1)
        signIn("player@example.com")
        openCommunity()
        click("Inbox")
        waitFor("Ravi Kumar")
        waitFor("Meera Iyer")
        click("Accept")
        gone("Meera Iyer")
        click("Decline")
        gone("Ravi Kumar")
        // Accepting turns its request into a follow, while declining only removes the request, so
        // after both no request to user 1 remains.
        assertTrue(Follow(4, 1) in store.follows)
        assertTrue(Follow(5, 1) !in store.follows && store.requests.none { it.toId == 1 })

        click("Asha Rao liked your post.")
        waitFor("First net session of the season.", substring = true)
        // Only the opened notification becomes read, so in store order the flags read [false,
        // true].
        assertEquals(listOf(false, true), store.notifications.filter { it.userId == 1 }.map { it.read })

        click("Inbox")
        click("Khelo Kabaddi Cup")
        waitFor("@asha")
        click("Inbox")
        // Added under the store's lock, because the stub backend may be reading the list at the
        // same time.
        synchronized(store.lock) { store.requests += FollowRequest(4, 2, 1) }
        click("Mark all read")
        compose.waitUntil(5_000) { store.notifications.filter { it.userId == 1 }.all { it.read } && store.requests.single { it.toId == 1 }.read }
    }

    private fun gone(text: String) = compose.waitUntil(5_000) { compose.onAllNodes(shown(text)).fetchSemanticsNodes().isEmpty() }
}
