package `in`.fenlavik.app

/**
 * A playbook card: title, the kicker above it, a note, the official page and, for some, the site's
 * domain (used for its favicon).
 */
data class Route(val title: String, val kicker: String, val note: String, val url: String, val domain: String? = null)
