/*
 * Declares the category operations: look up a row by slug, insert a full row, and delete every
 * row.
 */
package app.http.db.model

import com.squareup.sqldelight.Query

interface CategoryQueries {
  /**
   * Returns a Query for the caller to execute; because slug is UNIQUE, it yields at most one
   * record.
   */
  fun getBySlug(slug: String): Query<CategoryRecord>

  /**
   * Omits dataBaseId, createdAt and updatedAt, which the table's defaults fill; a repeated slug
   * violates the UNIQUE constraint.
   */
  fun insert(
    slug: String,
    index_db: Int,
    id: String,
    title: String,
    description: String,
    formattedDetails: String,
    savedInUserLibrary: Boolean?,
    additionalDetails: String,
    brand: String,
    pubDate: Long?,
    contentCreator: String,
    cellThumbnail: String,
    featuredCellThumbnail: String,
    springboardPoster: String,
    springboardBackground: String,
    locked: Boolean,
    graphQuery: String,
    isFavorite: Boolean,
    isDownloadable: Boolean,
    type: String,
    isFeatured: Boolean,
    isLive: Boolean,
    isSeries: Boolean,
    isCustom: Boolean,
    group_db: String?,
    nextPage: String?,
    hasNextPage: Boolean
  )

  fun deleteAll()
}
