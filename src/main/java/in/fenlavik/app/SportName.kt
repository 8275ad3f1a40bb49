package `in`.fenlavik.app

/** The sport's name for a slug, or the slug itself when no sport has it. */
fun sportName(sports: List<Sport>, slug: String): String = sports.firstOrNull { it.slug == slug }?.name ?: slug
