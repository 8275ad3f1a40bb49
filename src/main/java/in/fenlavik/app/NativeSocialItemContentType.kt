package `in`.fenlavik.app

/**
 * Maps a list index to the content type of the item at that index. The index must lie within
 * items.
 */
class NativeSocialItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
