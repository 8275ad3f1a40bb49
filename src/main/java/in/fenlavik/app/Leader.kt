/*
 * Plain record whose JSON keys match its property names; city is nullable.
 */
package `in`.fenlavik.app

data class Leader(val id: Int, val name: String, val city: String?, val xp: Int)
