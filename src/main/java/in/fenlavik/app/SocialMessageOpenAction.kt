/*
 * Builds a no-argument callback that passes the JSON's "id" value to onOpen when invoked.
 */
package `in`.fenlavik.app

import com.google.gson.JsonObject

private fun SocialMessageOpenAction(onOpen: (Int) -> Unit, json: JsonObject): () -> Unit =
    { onOpen(json.num("id")) }
