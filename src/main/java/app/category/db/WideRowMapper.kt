/*
 * Adapts a thirteen-argument mapper to cursor rows laid out like QueueDownloadDb, from id to
 * updatedAt, so any result type can be built from them. Every column is read with !!, so a NULL
 * anywhere throws. errorsCount and percentDownloaded are narrowed from Long to Int.
 */
package app.category.db

import com.squareup.sqldelight.db.SqlCursor

internal class WideRowMapper<out T : Any>(
    private val mapper: (
        id: Long,
        mediaItem_slug: String,
        url: String,
        localFileName: String,
        localPathFolder: String,
        fileSize: Long,
        status: String,
        errorsCount: Int,
        downloadedBytes: Long,
        percentDownloaded: Int,
        threadId: Long,
        createdAt: String,
        updatedAt: String
    ) -> T
) : (SqlCursor) -> T {
    override operator fun invoke(cursor: SqlCursor): T {
        return mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4)!!,
            cursor.getLong(5)!!,
            cursor.getString(6)!!,
            cursor.getLong(7)!!.toInt(),
            cursor.getLong(8)!!,
            cursor.getLong(9)!!.toInt(),
            cursor.getLong(10)!!,
            cursor.getString(11)!!,
            cursor.getString(12)!!
        )
    }
}
