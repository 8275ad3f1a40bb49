/*
 * Maps a list index to the key of the competition at that position in items.
 */
package `in`.fenlavik.app

private class CompetitionsItemKey(
    private val key: (Competition) -> Any,
    private val items: List<Competition>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key(items[index])
}
