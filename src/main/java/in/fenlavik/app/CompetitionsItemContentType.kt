/*
 * Maps a list index to the content type of the competition at that position in items.
 */
package `in`.fenlavik.app

private class CompetitionsItemContentType(
    private val contentType: (Competition) -> Any?,
    private val items: List<Competition>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
