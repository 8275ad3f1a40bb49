/*
 * Drives the post composer end to end against the stub backend: each test signs in, opens the
 * composer and answers the system document picker through Robolectric shadows, then checks both
 * the screen and the backend store. PickedFiles gives MIME types for the fake content URIs, and
 * the pick extension supplies the bytes the resolver returns for them. The app must have launched
 * the picker before pick runs, because pick answers the next activity started for a result.
 */
package `in`.fenlavik.app

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextReplacement
import java.io.File
import java.io.RandomAccessFile
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Types the test's picked files by their extension (their bytes are registered with the resolver). */
internal class PickedFiles : ContentProvider() {
    override fun onCreate() = true
    /**
     * Only the path suffix decides the type: a name ending in .mp4 is a video, and every other
     * name, including a null one, reports image/png.
     */
    override fun getType(uri: Uri) = if (uri.path!!.endsWith(".mp4")) "video/mp4" else "image/png"
    /**
     * Queries, inserts, updates and deletes do nothing here; the content bytes come from the
     * input-stream suppliers registered in pick.
     */
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
}

/** Answers the open document picker with a seeded media file (or a file of `size` zero bytes), or cancels it for null. */
internal fun AppTest.pick(name: String?, size: Long = 0) {
    // Registers the provider under the test.picked authority, so the content URI built below
    // resolves to PickedFiles for getType.
    Robolectric.setupContentProvider(PickedFiles::class.java, "test.picked")
    val uri = Uri.parse("content://test.picked/$name")
    if (name != null) {
        val file = File(context.cacheDir, name)
        // A positive size makes a sparse file of that many zero bytes through setLength, e.g.
        // 52428801 bytes for the over-50 MB case; otherwise the named fixture is copied,
        // overwriting any earlier copy in the cache.
        if (size > 0) RandomAccessFile(file, "rw").use { it.setLength(size) } else File("stubs/backend/media", name).copyTo(file, true)
        // The supplier opens a fresh stream over the cached file on each call, so the app can open
        // the URI more than once.
        shadowOf(context.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
    }
    scenario!!.onActivity {
        // Takes the intent the app started for a result, so the composer must have just opened the
        // picker.
        val picker = shadowOf(it).nextStartedActivityForResult
        // A null name sends RESULT_CANCELED; the data URI is still attached but has no stream
        // registered for it.
        shadowOf(it).receiveResult(picker.intent, if (name == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, Intent().setData(uri))
    }
    compose.waitForIdle()
}

class ComposerTest : AppTest() {
    private fun openComposer() {
        signIn("player@example.com")
        openCommunity()
        click("Create")
        click("Choose photo or video")
    }

    @Test
    fun aPickedImageWithACaptionIsPublishedToTheTopOfTheFeed() {
        openComposer()
        pick("court.png")
        waitFor("Choose another")
        compose.onNode(hasSetTextAction() and hasText("Caption")).performTextReplacement("Evening nets at the maidan #Cricket")
        click("Publish")
        // Waits until the 'Allow comments' control has gone, which shows the composer closed after
        // publishing.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Allow comments")).fetchSemanticsNodes().isEmpty() }
        waitFor("Evening nets at the maidan #Cricket")
        val post = backend.store.posts.last()
        assertEquals("Evening nets at the maidan #Cricket", post.caption)
        // Compares the stored upload with the fixture file, so the backend must have received the
        // picked bytes unchanged.
        assertArrayEquals(File("stubs/backend/media/court.png").readBytes(), backend.store.mediaItem(post.mediaIds.single())!!.bytes)
        // A smaller y is higher on screen, so the new post must sit above the existing clinic
        // post.
        assertTrue(top("Evening nets at the maidan") < top("Batting clinic this Saturday"))
    }

    @Test
    fun aVideoShowsProcessingUntilTheBackendReportsItReady() {
        openComposer()
        pick("clip.mp4")
        waitFor("Processing video…")
        // The backend store reports the upload as processing while the screen shows the processing
        // message, then as ready after the ready message appears.
        assertEquals("processing", backend.store.media.last().status)
        waitFor("Video ready to share.")
        assertEquals("ready", backend.store.media.last().status)
    }

    @Test
    fun cancellingThePickerChangesNothingAndAFileOver50MbIsRefused() {
        // Counted before anything is picked, so the final check shows that neither the cancel nor
        // the oversized file added an upload.
        val uploads = backend.store.media.size
        openComposer()
        pick(null)
        waitFor("Choose photo or video")
        compose.onNode(hasText("Publish")).assertIsNotEnabled()
        click("Choose photo or video")
        // 50 * 1024 * 1024 + 1 = 52428801 bytes, one byte over the limit.
        pick("big.png", 50L * 1024 * 1024 + 1)
        waitFor("Choose a file smaller than 50 MB.")
        assertEquals(uploads, backend.store.media.size)
    }

    /**
     * Returns the y position in root coordinates of the first node whose text contains the given
     * text.
     */
    private fun top(text: String) = compose.onAllNodes(hasText(text, substring = true))[0].fetchSemanticsNode().positionInRoot.y
}
