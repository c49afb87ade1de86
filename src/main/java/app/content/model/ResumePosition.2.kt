package app.content.model

/**
 * timestamp may be null, yet sync needs it on both compared sides.
 */
data class ResumePosition(val contentId: String,
                          val position: Long,
                          val timestamp: Long? = null)
