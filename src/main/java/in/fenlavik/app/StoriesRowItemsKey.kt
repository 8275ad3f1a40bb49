/*
 * Turns a per-group key function into an index-based key lookup for lazy lists.
 */
package `in`.fenlavik.app

internal class StoriesRowItemsKey(
  private val key: (StoryGroup) -> Any?,
  private val items: List<StoryGroup>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = key(items[index])
}
