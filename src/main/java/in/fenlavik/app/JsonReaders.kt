package `in`.fenlavik.app

import com.google.gson.JsonElement
import com.google.gson.JsonObject

// Free-function forms of the JSON readers in SocialNetwork.kt, for the files that call them this
// way; they live in their own file because the JVM names of both forms would clash.

fun str(o: JsonObject, key: String): String = o.str(key)

fun num(o: JsonObject, key: String): Int = o.num(key)

fun flag(o: JsonObject, key: String): Boolean = o.flag(key)

fun obj(o: JsonObject, key: String): JsonObject = o.obj(key)

fun objects(e: JsonElement): List<JsonObject> = e.objects()

/** True when the key is present, even with a JSON null value. */
fun JsonObject.hasValueSafe(key: String): Boolean = has(key)
