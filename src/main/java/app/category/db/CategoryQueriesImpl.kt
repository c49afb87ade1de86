/*
 * Runs the category table's queries: looking up one row by slug, inserting a row, and clearing the
 * table. A lookup returns a Query that rereads the table each time it executes and maps columns by
 * position into a CategoryRecord. Each write runs its SQL through the shared driver, then calls
 * notifyQueries with the listener lists kept on CacheDatabase.categoryQueries. That way, live
 * Query objects built by getBySlug learn that their results may have changed. SelectBySlugQuery
 * registers its listeners in deleteQueries, which both writes include in their notification.
 */
package app.category.db

import app.http.db.model.CategoryQueries
import app.http.db.model.CategoryRecord
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Built by CacheDatabase, which passes itself in so that writes can reach the shared listener
 * lists.
 */
class CategoryQueriesImpl(
    val database: CacheDatabase,
    val driver: SqlDriver
) : TransacterImpl(driver), CategoryQueries {
    /**
     * The three lists hold Query objects to notify after writes. CopyOnWriteArrayList lets
     * listeners be added or removed while a notification is walking over a snapshot.
     */
    val selectQueries: MutableList<Query<*>> = CopyOnWriteArrayList()
    val insertQueries: MutableList<Query<*>> = CopyOnWriteArrayList()
    val deleteQueries: MutableList<Query<*>> = CopyOnWriteArrayList()

    /**
     * The mapper reads SELECT * columns by index in CategoryDb's declared order, from dataBaseId
     * at 0 to updatedAt at 29. Each !! throws if a NOT NULL column comes back NULL. A slug with no
     * row yields an empty result rather than an error.
     */
    override fun getBySlug(slug: String): Query<CategoryRecord> {
        return SelectBySlugQuery(slug) { cursor ->
            val dataBaseId = cursor.getLong(0)!!
            val slug = cursor.getString(1)!!
            // The column holds a Long and is narrowed to Int; values outside the Int range wrap
            // around.
            val index_db = cursor.getLong(2)!!.toInt()
            val id = cursor.getString(3)!!
            val title = cursor.getString(4)!!
            val description = cursor.getString(5)!!
            val formattedDetails = cursor.getString(6)!!
            // NULL stays null, 1 reads as true, and any other number reads as false. For example,
            // a stored 2 becomes false.
            val savedInUserLibrary = cursor.getLong(7)?.let { it == 1L }
            val additionalDetails = cursor.getString(8)!!
            val brand = cursor.getString(9)!!
            // No !! here, because pubDate is nullable in the table.
            val pubDate = cursor.getLong(10)
            val contentCreator = cursor.getString(11)!!
            val cellThumbnail = cursor.getString(12)!!
            val featuredCellThumbnail = cursor.getString(13)!!
            val springboardPoster = cursor.getString(14)!!
            val springboardBackground = cursor.getString(15)!!
            // This and the other flags read true only for exactly 1, so a stored 0 or 5 both
            // become false.
            val locked = cursor.getLong(16)!! == 1L
            val graphQuery = cursor.getString(17)!!
            val isFavorite = cursor.getLong(18)!! == 1L
            val isDownloadable = cursor.getLong(19)!! == 1L
            val type = cursor.getString(20)!!
            val isFeatured = cursor.getLong(21)!! == 1L
            val isLive = cursor.getLong(22)!! == 1L
            val isSeries = cursor.getLong(23)!! == 1L
            val isCustom = cursor.getLong(24)!! == 1L
            // group_db and nextPage are nullable columns, so they are read without !!.
            val group_db = cursor.getString(25)
            val nextPage = cursor.getString(26)
            val hasNextPage = cursor.getLong(27)!! == 1L
            // createdAt and updatedAt are never passed in by insert, so they hold the table's
            // CURRENT_TIMESTAMP text.
            val createdAt = cursor.getString(28)!!
            val updatedAt = cursor.getString(29)!!
            // Values are passed by position, so their order must follow the column order read
            // above.
            CategoryRecord.Impl(
                dataBaseId,
                slug,
                index_db,
                id,
                title,
                description,
                formattedDetails,
                savedInUserLibrary,
                additionalDetails,
                brand,
                pubDate,
                contentCreator,
                cellThumbnail,
                featuredCellThumbnail,
                springboardPoster,
                springboardBackground,
                locked,
                graphQuery,
                isFavorite,
                isDownloadable,
                type,
                isFeatured,
                isLive,
                isSeries,
                isCustom,
                group_db,
                nextPage,
                hasNextPage,
                createdAt,
                updatedAt
            )
        }
    }

    /**
     * Takes every column except dataBaseId, createdAt and updatedAt, which the table fills in. If
     * the slug already exists, INSERT OR IGNORE leaves the stored row as it is. Listeners are
     * still notified either way.
     */
    override fun insert(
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
    ) {
        // The identifier both caches the prepared statement and tags the notification below. The
        // count 27 matches the number of ?N placeholders.
        driver.execute(2145723058, """
      |INSERT OR IGNORE INTO CategoryDb(
      |  slug,
      |
      |  index_db,
      |  id,
      |  title,
      |  description,
      |  formattedDetails,
      |  savedInUserLibrary,
      |  additionalDetails,
      |  brand,
      |  pubDate,
      |  contentCreator,
      |  cellThumbnail,
      |  featuredCellThumbnail,
      |  springboardPoster,
      |  springboardBackground,
      |  locked,
      |  graphQuery,
      |  isFavorite,
      |  isDownloadable,
      |
      |  type,
      |  isFeatured,
      |  isLive,
      |  isSeries,
      |  isCustom,
      |
      |  group_db,
      |  nextPage,
      |  hasNextPage
      |) VALUES (?1,
      |          ?2, ?3, ?4, ?5, ?6, ?7, ?8, ?9, ?10, ?11, ?12, ?13, ?14, ?15, ?16, ?17, ?18, ?19,
      |          ?20, ?21, ?22, ?23, ?24,
      |          ?25, ?26, ?27)
      """.trimMargin(), 27) {
            // bindLong(index, value) binds a nullable long; booleans are stored as 1/0
            bindString(1, slug)
            // Widened back to Long, because the column is INTEGER.
            bindLong(2, index_db.toLong())
            bindString(3, id)
            bindString(4, title)
            bindString(5, description)
            bindString(6, formattedDetails)
            // A null flag binds as SQL NULL rather than 0, so reading it back through getBySlug
            // returns null again.
            bindLong(7, savedInUserLibrary?.let { if (it) 1L else 0L })
            bindString(8, additionalDetails)
            bindString(9, brand)
            bindLong(10, pubDate)
            bindString(11, contentCreator)
            bindString(12, cellThumbnail)
            bindString(13, featuredCellThumbnail)
            bindString(14, springboardPoster)
            bindString(15, springboardBackground)
            bindLong(16, if (locked) 1L else 0L)
            bindString(17, graphQuery)
            bindLong(18, if (isFavorite) 1L else 0L)
            bindLong(19, if (isDownloadable) 1L else 0L)
            bindString(20, type)
            bindLong(21, if (isFeatured) 1L else 0L)
            bindLong(22, if (isLive) 1L else 0L)
            bindLong(23, if (isSeries) 1L else 0L)
            bindLong(24, if (isCustom) 1L else 0L)
            // group_db and nextPage may bind NULL, matching their nullable columns.
            bindString(25, group_db)
            bindString(26, nextPage)
            bindLong(27, if (hasNextPage) 1L else 0L)
        }
        // Notify every query that reads CategoryDb
        notifyQueries(2145723058, {
            // The lists are looked up through the database at call time. A CategoryQueriesImpl
            // created outside CacheDatabase would therefore notify the database's instance, not
            // its own lists.
            database.categoryQueries.selectQueries +
                    database.categoryQueries.insertQueries +
                    database.categoryQueries.deleteQueries
        })
    }

    /**
     * Removes every category row. AUTOINCREMENT keeps later dataBaseId values from reusing ids
     * that were deleted.
     */
    override fun deleteAll() {
        driver.execute(1263176029, """DELETE FROM CategoryDb""", 0)
        // Notifies the same lists as insert, so a live slug lookup reruns and then finds no row.
        notifyQueries(1263176029, {
            database.categoryQueries.selectQueries +
                    database.categoryQueries.insertQueries +
                    database.categoryQueries.deleteQueries
        })
    }

    /**
     * Declared inner so it can use this object's driver. Passing deleteQueries registers the query
     * there whenever a listener is added, and both insert and deleteAll notify that list.
     */
    inner class SelectBySlugQuery<out T : Any>(
        val slug: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(deleteQueries, mapper) {
        /**
         * Runs fresh on every execute, binding the slug as ?1. A UNIQUE slug means at most one row
         * comes back.
         */
        override fun execute(): SqlCursor = driver.executeQuery(1614519543, """
        |SELECT *
        |FROM CategoryDb
        |WHERE slug = ?1
        """.trimMargin(), 1) {
            bindString(1, slug)
        }

        /**
         * A fixed label that shows which query this is when it is printed or logged.
         */
        override fun toString(): String = "CategoryDb.sq:selectBySlug"
    }
}
