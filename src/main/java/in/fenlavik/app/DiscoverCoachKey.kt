package `in`.fenlavik.app

// Maps a lazy list index to the key of the item at that position.
internal class DiscoverCoachKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The key is computed from the item at the index, not from the index itself.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
