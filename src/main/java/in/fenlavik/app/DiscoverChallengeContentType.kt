package `in`.fenlavik.app

// Maps a lazy list index to the content type of the item at that position.
internal class DiscoverChallengeContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The content type comes from the item, so an index outside items throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
