/*
 * Holds one spotlight entry with athlete, sport, line and source.
 */
package `in`.fenlavik.app

internal data class AthleteSpotlight(
    val category: String,
    val slug: String,
    val athlete: String,
    val sport: String,
    val line: String,
    val source: String,
)
