package app.content.model

/**
 * Plain class, not a data class, so equality and hashCode are identity-based.
 */
class VideoCommentState(
    var author: ChannelOwner? = null,
    var parentId: Long? = null,
    var isEdited: Boolean = false,
    var anchorId: Long? = null,
    var isDeleted: Boolean = false,
    var nextCursor: Long? = null,
    var isPinned: Boolean = false,
    // Accepted but not kept.
    comments: List<Any> = emptyList(),
    var isLoading: Boolean = false
) {
    // The user's own standing towards the content, shown by the social menu
    var isFavourite: Boolean = false
    var isLiked: Boolean = false
    var isDisliked: Boolean = false

    fun doesUserSubscribeToContent(): Boolean = isPinned
    fun doesUserFavouriteContent(): Boolean = isFavourite
    fun didUserLikeContent(): Boolean = isLiked
    fun didUserDislikeContent(): Boolean = isDisliked
}
