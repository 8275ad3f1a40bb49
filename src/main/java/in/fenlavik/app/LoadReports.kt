package `in`.fenlavik.app

import androidx.compose.runtime.MutableState
import com.google.gson.JsonObject

/** Loads the moderation queue; failures are thrown to the caller. */
internal suspend fun loadReports(repo: SocialRepository, reports: MutableState<List<JsonObject>>) {
    reports.value = repo.call("/admin/reports").objects()
}
