package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject
import java.util.concurrent.CancellationException

internal suspend fun socialRelationDelete(
    repo: SocialRepository,
    relation: JsonObject,
    relations: MutableState<List<JsonObject>>,
    error: MutableState<String?>,
) {
    try {
        repo.call("/relations/${relation.obj("person").num("id")}/${relation.str("kind")}", "DELETE")
        // Reloads the whole list instead of dropping the relation locally. If this reload fails, the
        // old list stays shown.
        relations.value = repo.call("/relations").objects()
    } catch (e: Exception) {
        // Cancellation must reach the coroutine machinery instead of being shown as an error
        if (e is CancellationException) throw e
        error.value = e.message
    }
}
