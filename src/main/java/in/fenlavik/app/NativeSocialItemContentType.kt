package `in`.fenlavik.app

/**
 * Maps a list index to the content type of the item at that index. The index must lie within
 * items.
 */
class NativeSocialItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
