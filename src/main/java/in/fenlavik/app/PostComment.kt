/*
 * Posts a comment or reply to a post, then calls loadComments; busy stays true until the call
 * ends.
 */
package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException

/**
 * The draft and reply target are cleared only after the POST succeeds, so a failed post keeps the
 * typed text.
 */
internal suspend fun postComment(repo: SocialRepository, post: JsonObject, busy: MutableState<Boolean>, text: MutableState<String>, reply: MutableState<Int?>, comments: MutableState<List<JsonObject>>, error: MutableState<String?>) { busy.value=true; try { repo.call("/posts/${post.num("id")}/comments","POST",mapOf("body" to text.value,"parent_id" to reply.value)); text.value=""; reply.value=null; loadComments(repo,post,comments) }catch(e:Exception){ if(e is CancellationException) throw e; error.value=e.message }finally{busy.value=false} }
