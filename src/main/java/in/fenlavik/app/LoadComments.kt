package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject

/** Loads the first page of a post's comments; failures are thrown to the caller. */
suspend fun loadComments(repo: SocialRepository, post: JsonObject?, comments: MutableState<List<JsonObject>>) {
    val id = post?.num("id") ?: return
    comments.value = repo.call("/posts/$id/comments").objects()
}
