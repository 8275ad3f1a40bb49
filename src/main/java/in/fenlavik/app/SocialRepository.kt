/*
 * Talks to a social API under the session's apiBase through one OkHttp client, returning Gson JSON
 * and turning failed responses into IllegalStateException with a message fit to show the user.
 * call is the general request path; upload posts media as multipart and then polls call until
 * server processing ends. Upload first copies the picked content into a cache temp file capped at
 * MAX_UPLOAD_BYTES and deletes it on every exit path once created. mediaUrl resolves stored paths
 * to API, bundled-asset or web URLs, and videoUrl builds on it by caching asset videos or probing
 * remote ones. demoData reads bundled community JSON.
 */
package `in`.fenlavik.app

import android.content.Context
import android.net.Uri
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class SocialRepository(
    val context: Context,
    val session: Session,
) {
    /**
     * Built once from the session and shared by every request this repository makes.
     */
    val client: OkHttpClient = createHttpClient(session)

    suspend fun call(
        path: String,
        method: String = "GET",
        body: Any? = null,
        social: Boolean = true,
    ): JsonElement = withContext(Dispatchers.IO) {
        // Paths are appended directly, so apiBase must end with a slash and path must start with
        // one; "/feed" becomes apiBase + "api/v1/social/feed", or apiBase + "api/v1/feed" when
        // social is false.
        val url = session.apiBase + if (social) "api/v1/social$path" else "api/v1$path"
        // A body that is already JSON text is sent as it is; anything else is serialized.
        val requestBody = if (method in listOf("GET", "HEAD")) null
        else (body as? String ?: SocialGson.toJson(body ?: emptyMap<String, Any>()))
            .toRequestBody("application/json".toMediaType())
        // execute blocks, which is why the whole call runs on Dispatchers.IO; use closes the
        // response.
        client.newCall(Request.Builder().url(url).method(method, requestBody).build()).execute().use { response ->
            val json = runCatching { JsonParser.parseString(response.body?.string() ?: "null") }.getOrElse { JsonNull.INSTANCE }
            if (!response.isSuccessful) {
                val detail = if (json.isJsonObject) json.asJsonObject.get("detail") else null
                // A text detail is shown as is; an array of objects is joined by their msg fields,
                // so "a" and "b" give "a. b"; an object detail gets a generic message.
                throw IllegalStateException(
                    when {
                        detail == null -> "Request failed (${response.code}). Please try again."
                        detail.isJsonPrimitive -> detail.asString
                        detail.isJsonArray -> detail.asJsonArray.joinToString(". ") { it.asJsonObject.str("msg") }
                        else -> "Please check your details and try again."
                    },
                )
            }
            json
        }
    }

    /** Copies the picked file to a temporary file, uploads it and waits until video processing finishes. */
    suspend fun upload(uri: Uri, progress: (String) -> Unit): JsonObject {
        val temp = withContext(Dispatchers.IO) {
            File.createTempFile("social-upload-", ".bin", context.cacheDir).also { file ->
                try {
                    // A null stream from the resolver is reported as an unreadable file.
                    context.contentResolver.openInputStream(uri)?.use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(64 * 1024)
                            var total = 0L
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                total += read
                                // The check runs before each write, so at most 52,428,800 bytes
                                // reach disk; a file of exactly that size passes.
                                require(total <= MAX_UPLOAD_BYTES) { "Choose a file smaller than 50 MB." }
                                output.write(buffer, 0, read)
                            }
                        }
                    } ?: error("Could not read this file. Choose it again.")
                } catch (error: Exception) {
                    if (error is CancellationException) throw error
                    // The copy sits outside the later try/finally, so a failed copy must remove
                    // its own partial file here.
                    file.delete()
                    throw error
                }
            }
        }
        try {
            progress("Uploading media…")
            val media = withContext(Dispatchers.IO) {
                // An unknown type falls back to application/octet-stream, and the part is always
                // named "upload".
                val mimeType = context.contentResolver.getType(uri) ?: "application/octet-stream"
                val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", "upload", temp.asRequestBody(mimeType.toMediaType()))
                    .build()
                client.newCall(Request.Builder().url(session.apiBase + "api/v1/social/media").post(multipart).build()).execute().use { response ->
                    val json = JsonParser.parseString(response.body?.string() ?: "{}").asJsonObject
                    if (!response.isSuccessful) {
                        val detail = json.str("detail")
                        // A blank or absent detail falls back to the generic upload message.
                        throw IllegalStateException(detail.ifBlank { "Upload failed. Please retry." })
                    }
                    json
                }
            }
            // Poll up to 120 times while the server is still processing the video.
            var status = media
            var attempt = 0
            // The post-increment allows polls for attempt 0 through 119, so at most 120 polls at
            // 2.5 seconds each, about five minutes.
            while (status.str("status") == "processing" && attempt++ < 120) {
                progress("Processing video…")
                delay(2500)
                status = call("/media-status/${status.str("id")}").asJsonObject
            }
            // Any status other than ready, including one still processing after the last poll,
            // ends the upload with an error.
            check(status.str("status") == "ready") { "Video processing did not complete. Please try again later." }
            progress("Ready")
            return status
        } finally {
            // NonCancellable lets the temp file be deleted even when the upload coroutine is
            // cancelled.
            withContext(NonCancellable + Dispatchers.IO) { temp.delete() }
        }
    }

    /** Maps API paths, bundled demo media and site-relative paths to loadable URLs. */
    fun mediaUrl(value: String): String = when {
        // "/backend-api/x" becomes apiBase + "x".
        value.startsWith("/backend-api/") -> session.apiBase + value.removePrefix("/backend-api/")
        value.startsWith("/social/demo/") -> {
            // Only the file name is kept, so "/social/demo/a/b.mp4" looks up "social/demo/b.mp4";
            // opening the asset is just an existence probe, and a missing asset falls back to the
            // web URL.
            val assetPath = "social/demo/${value.substringAfterLast('/')}"
            if (runCatching { context.assets.open(assetPath).close() }.isSuccess) {
                "file:///android_asset/$assetPath"
            } else session.webBase.trimEnd('/') + value
        }
        // Other site-relative paths go to webBase; values without a leading slash, such as full
        // URLs, are returned unchanged.
        value.startsWith("/") -> session.webBase.trimEnd('/') + value
        else -> value
    }

    /**
     * Copies bundled demo videos to the cache; otherwise checks the video is reachable with a
     * one-byte range request and returns the final URL.
     */
    suspend fun videoUrl(value: String): String {
        return withContext(Dispatchers.IO) {
            val url = mediaUrl(value)
            if (url.startsWith("file:///android_asset/")) {
                val assetPath = url.removePrefix("file:///android_asset/")
                val target = File(context.cacheDir, "demo-video-${assetPath.substringAfterLast('/')}")
                // An existing cached copy is reused without comparing it to the asset.
                if (!target.exists()) {
                    context.assets.open(assetPath).use { input -> target.outputStream().use(input::copyTo) }
                }
                return@withContext android.net.Uri.fromFile(target).toString()
            }
            // The one-byte range keeps the probe small; the returned URL is that of the final
            // request, so it reflects any redirect the client followed.
            client.newCall(Request.Builder().url(url).header("Range", "bytes=0-0").build()).execute().use { response ->
                if (!response.isSuccessful) error("Video is unavailable or private.")
                response.request.url.toString()
            }
        }
    }

    /**
     * path should start with a slash, since only trailing slashes of webBase are trimmed.
     */
    fun publicLink(path: String): String = session.webBase.trimEnd('/') + path

    /**
     * A missing asset throws IOException, and JSON that is not an object fails in asJsonObject.
     */
    @Throws(IOException::class)
    fun demoData(): JsonObject = context.assets.open("social/community.json").use { input ->
        input.bufferedReader().use { JsonParser.parseReader(it).asJsonObject }
    }

    private companion object {
        const val MAX_UPLOAD_BYTES = 50L * 1024 * 1024
    }
}
