/*
 * Key function that maps any item to null, so no item gets its own key.
 */
package `in`.fenlavik.app

internal object StoriesRowItemsKeyDefault : (Any?) -> Any? {
  override fun invoke(item: Any?): Any? = null
}
