/*
 * Saves the account export to a user-picked document, reporting any failure's message through the
 * error state.
 */
package `in`.fenlavik.app

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Fetches the account export and writes it as UTF-8 JSON to the chosen document.
internal suspend fun exportData(
    repo: SocialRepository,
    context: Context,
    uri: Uri,
    error: MutableState<String?>,
) {
    try {
        // The response becomes text first, so only the write runs on the IO dispatcher.
        val json = repo.call("/export").toString()
        withContext(Dispatchers.IO) {
            // Only a null stream reaches the throw below, since use returns non-null Unit after
            // writing.
            context.contentResolver.openOutputStream(uri)?.use { stream ->
                stream.write(json.toByteArray(Charsets.UTF_8))
            } ?: throw IllegalStateException("Could not write the file.")
        }
    } catch (caught: Exception) {
        if (caught is CancellationException) throw caught
        error.value = caught.message
    }
}
