package `in`.fenlavik.app

// Gives every item the same (null) content type
private val DiscoverNullContentType: (Any?) -> Nothing? = { null }
