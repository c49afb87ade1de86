/*
 * Adapts a two-argument mapper to cursor rows, reading column 0 as a string and column 1 as a
 * long, both required non-null.
 */
package app.category.db

import com.squareup.sqldelight.db.SqlCursor

internal class PairRowMapper<out T : Any>(
    private val mapper: (
        slug: String,
        categoryId: Long
    ) -> T
) : (SqlCursor) -> T {
    override fun invoke(cursor: SqlCursor): T {
        return mapper(
            cursor.getString(0)!!,
            cursor.getLong(1)!!
        )
    }
}
