/*
 * Describes one CategoryDb row. The interface exposes only dataBaseId, while Impl carries every
 * column in table order, with INTEGER flags as Boolean and nullable columns as nullable types.
 */
package app.http.db.model

interface CategoryRecord {
  val dataBaseId: Long
  /**
   * Because Impl is a data class, equality and hashCode cover all thirty fields, including
   * createdAt and updatedAt. Two reads of the same row therefore compare unequal once updatedAt
   * differs.
   */
  data class Impl(
    override val dataBaseId: Long,
    val slug: String,
    val index_db: Int,
    val id: String,
    val title: String,
    val description: String,
    val formattedDetails: String,
    val savedInUserLibrary: Boolean?,
    val additionalDetails: String,
    val brand: String,
    val pubDate: Long?,
    val contentCreator: String,
    val cellThumbnail: String,
    val featuredCellThumbnail: String,
    val springboardPoster: String,
    val springboardBackground: String,
    val locked: Boolean,
    val graphQuery: String,
    val isFavorite: Boolean,
    val isDownloadable: Boolean,
    val type: String,
    val isFeatured: Boolean,
    val isLive: Boolean,
    val isSeries: Boolean,
    val isCustom: Boolean,
    val group_db: String?,
    val nextPage: String?,
    val hasNextPage: Boolean,
    val createdAt: String,
    val updatedAt: String
  ): CategoryRecord {
    /**
     * Prints one field per line under a CategoryDb.Impl header. trimMargin strips everything up to
     * and including each leading bar, so the output carries no source indentation.
     */
    override fun toString(): String = """
    |CategoryDb.Impl [
    |  dataBaseId: $dataBaseId
    |  slug: $slug
    |  index_db: $index_db
    |  id: $id
    |  title: $title
    |  description: $description
    |  formattedDetails: $formattedDetails
    |  savedInUserLibrary: $savedInUserLibrary
    |  additionalDetails: $additionalDetails
    |  brand: $brand
    |  pubDate: $pubDate
    |  contentCreator: $contentCreator
    |  cellThumbnail: $cellThumbnail
    |  featuredCellThumbnail: $featuredCellThumbnail
    |  springboardPoster: $springboardPoster
    |  springboardBackground: $springboardBackground
    |  locked: $locked
    |  graphQuery: $graphQuery
    |  isFavorite: $isFavorite
    |  isDownloadable: $isDownloadable
    |  type: $type
    |  isFeatured: $isFeatured
    |  isLive: $isLive
    |  isSeries: $isSeries
    |  isCustom: $isCustom
    |  group_db: $group_db
    |  nextPage: $nextPage
    |  hasNextPage: $hasNextPage
    |  createdAt: $createdAt
    |  updatedAt: $updatedAt
    |]
    """.trimMargin()
  }
}
