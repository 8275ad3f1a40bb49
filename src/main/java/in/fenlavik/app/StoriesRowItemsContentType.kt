package `in`.fenlavik.app

internal class StoriesRowItemsContentType(
  private val contentType: Function1<StoryGroup, Any?>,
  private val items: List<StoryGroup>,
) : Function1<Int, Any?> {
  /**
   * Throws IndexOutOfBoundsException for an index outside items; otherwise returns that item's
   * content type.
   */
  override fun invoke(index: Int): Any? {
    val item = items.get(index)
    return contentType(item)
  }
}
