package app.category.db

/**
 * Expects a two-column row with slug at index 0 and category id at 1. Both must be non-null.
 */
internal class PairRowMapper<out T : Any>(
    private val mapper: (
        slug: String,
        categoryId: Long
    ) -> T
) : (m.h.a.e.a) -> T {
    override fun invoke(cursor: m.h.a.e.a): T {
        return mapper(
            cursor.getString(0)!!,
            cursor.getLong(1)!!
        )
    }
}
