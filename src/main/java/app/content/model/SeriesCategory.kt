/*
 * Immutable pairing of a category id and a series id, with a subscription flag that may be null.
 */
package app.content.model

class SeriesCategory {
    val categoryId: String
    val seriesId: String
    val isSubscribed: Boolean?

    constructor(
        categoryId: String,
        seriesId: String,
        isSubscribed: Boolean?
    ) {
        this.categoryId = categoryId
        this.seriesId = seriesId
        this.isSubscribed = isSubscribed
    }

}
