package `in`.fenlavik.app

/**
 * Maps a list index to the key of the item at that index. The index must lie within items.
 */
class NativeSocialItemKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<*>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
