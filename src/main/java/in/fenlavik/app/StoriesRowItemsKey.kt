package `in`.fenlavik.app

internal class StoriesRowItemsKey(
  private val `key`: Function1<StoryGroup, Any?>,
  private val items: List<StoryGroup>,
) : Function1<Int, Any?> {
  /**
   * Throws IndexOutOfBoundsException for an index outside items; otherwise returns that item's
   * key.
   */
  override fun invoke(index: Int): Any? {
    val item = items.get(index)
    return key(item)
  }
}
