/*
 * Turns a per-group content-type function into the index-based lookup that lazy lists call.
 */
package `in`.fenlavik.app

internal class StoriesRowItemsContentType(
  private val contentType: (StoryGroup) -> Any?,
  private val items: List<StoryGroup>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
