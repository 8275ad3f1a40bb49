package `in`.fenlavik.app

// Maps a lazy list index to the content type of the item at that position.
internal class DiscoverPlaceContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Looks up the item by index, which must be within items, or it throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
