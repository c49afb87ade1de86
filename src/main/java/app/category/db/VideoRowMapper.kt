/*
 * Builds one result from a SQLDelight cursor row by reading columns 0 to 12 by position and
 * passing them in order to the supplied mapper lambda. Only column 10 may be null; any other null
 * column throws at its `!!`.
 */
package app.category.db

import com.squareup.sqldelight.db.SqlCursor

/**
 * The query's column order must match this parameter order, because columns are read by index
 * rather than by name.
 */
class VideoRowMapper(
    val mapper: (
        id: Long,
        guid: String,
        categoryId: String,
        channelId: String,
        title: String,
        duration: Long,
        thumbnailUrl: String,
        position: Int,
        utcPubDate: Long,
        status: Int,
        hlsPlaylist: Long?,
        videoType: String,
        fps: String
    ) -> Any?
) : Function1<SqlCursor, Any?> {
    override fun invoke(cursor: SqlCursor): Any? {
        // A null hlsPlaylist column is passed through as null, matching
        // its nullable type.
        return this.`mapper`(cursor.getLong(0)!!, 
	cursor.getString(1)!!, 
	cursor.getString(2)!!, 
	cursor.getString(3)!!, 
	cursor.getString(4)!!, 
	cursor.getLong(5)!!, 
	cursor.getString(6)!!, 
	cursor.getLong(7)!!.toInt(), 
	cursor.getLong(8)!!, 
	cursor.getLong(9)!!.toInt(), 
	cursor.getLong(10), 
	cursor.getString(11)!!, 
	cursor.getString(12)!!)
    }
}
