/*
 * Appends the next page of a post's comments to the list and records any failure message in the
 * error state.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException

/**
 * The offset is the number already loaded, so with 20 shown the request starts at 20.
 */
internal suspend fun appendComments(repo: SocialRepository, post: JsonObject, comments: MutableState<List<JsonObject>>, error: MutableState<String?>) { try { comments.value = comments.value + repo.call("/posts/${post.num("id")}/comments?offset=${comments.value.size}").objects() }catch(e:Exception){ if(e is CancellationException) throw e; error.value = e.message } }
