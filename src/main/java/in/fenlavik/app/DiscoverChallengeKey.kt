package `in`.fenlavik.app

// Maps a lazy list index to the key of the item at that position.
internal class DiscoverChallengeKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The index must be valid for items, and the key function sees only the item.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
