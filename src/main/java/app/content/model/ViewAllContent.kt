package app.content.model

/**
 * The last cell of a row that has more items than it shows: it opens View All for its category.
 */
class ViewAllContent(val category: VideoContent) : ContentCell(id = category.id, title = category.title)
