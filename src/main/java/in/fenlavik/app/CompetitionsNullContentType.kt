package `in`.fenlavik.app

// Gives every item the same (null) content type
private val CompetitionsNullContentType: (Any?) -> Nothing? = { null }
