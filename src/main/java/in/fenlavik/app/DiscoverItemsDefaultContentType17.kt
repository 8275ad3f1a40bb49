package `in`.fenlavik.app

/**
 * Every item gets null here, so none has its own content type.
 */
internal object DiscoverItemsDefaultContentType17 : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
