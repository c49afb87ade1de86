/*
 * Mutable, open set of display fields for one content item that subclasses may override.
 */
package app.content.model

import java.util.Date

/**
 * Every property has a default, so a cell can be built with no arguments and filled in later.
 * subtitle, tagline and badge start as empty strings, while imageUrl, linkUrl and durationMs start
 * as null, so readers must handle both cases.
 */
open class ContentCell(
    open var parentId: Long? = null,
    open var sortIndex: Int = -1,
    open var id: String = "",
    open var title: String = "",
    open var description: String = "",
    open var formattedDetails: String = "",
    open var cellThumbnail: String = "",
    open var featuredCellThumbnail: String = "",
    open var springboardPoster: String = "",
    open var springboardBackground: String = "",
    open var isFeatured: Boolean = false,
    open var publishDate: Date? = null,
    open var contentCreator: String = "",
    open var originScreen: String = "",
    open var durationMs: Long? = null,
    open var rating: Int? = 1,
    open var isNew: Boolean = false,
    open var subtitle: String? = "",
    open var tagline: String? = "",
    open var type: String = "",
    open var imageUrl: String? = null,
    open var linkUrl: String? = null,
    open var badge: String? = "",
    open var isAvailable: Boolean? = null,
    open var isLocked: Boolean = false
)
