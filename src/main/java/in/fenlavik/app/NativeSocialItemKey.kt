package `in`.fenlavik.app

/**
 * Maps a list index to the key of the item at that index. The index must lie within items.
 */
class NativeSocialItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
