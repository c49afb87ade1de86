/*
 * Holds a category id and media item id with optional live and blocked flags.
 */
package app.content.model

class CategoryMediaRef(val categoryId: String, val mediaItemId: String, val isLive: Boolean? = null, val isBlocked: Boolean? = null)
