package app.content.model

/**
 * The content server's social answer for one item (its api request "social"): the item's counts
 * and the viewer's own standing.
 */
class SocialState(
    val views: Long? = null,
    val likes: Long? = null,
    val dislikes: Long? = null,
    val liked: Boolean = false,
    val disliked: Boolean = false,
    val subscribed: Boolean = false
) {
    /**
     * Puts the answer where the movie page reads it: views, likes and dislikes in the metadata's
     * parentId, anchorId and nextCursor, the subscription in isPinned.
     */
    fun applyTo(content: BaseContent): BaseContent {
        val metadata = content.metadata ?: VideoCommentState().also { content.metadata = it }
        metadata.parentId = views
        metadata.anchorId = likes
        metadata.nextCursor = dislikes
        metadata.isLiked = liked
        metadata.isDisliked = disliked
        metadata.isPinned = subscribed
        return content
    }
}
