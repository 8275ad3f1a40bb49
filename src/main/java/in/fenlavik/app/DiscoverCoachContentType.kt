package `in`.fenlavik.app

// Maps a lazy list index to the content type of the item at that position.
internal class DiscoverCoachContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException before contentType runs.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
