/*
 * Pairs an author JSON object with a list of story JSON objects.
 */
package `in`.fenlavik.app

import com.google.gson.JsonObject

internal class StoryGroup(val author: JsonObject, val stories: List<JsonObject>)
