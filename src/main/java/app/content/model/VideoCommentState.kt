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
)
