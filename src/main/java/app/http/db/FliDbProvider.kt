package app.http.db

import android.content.Context
import app.config.createRepository
import app.http.db.model.FliDatabase
import m.h.a.d.d_2

object FliDbProvider {
    var driver: m.h.a.e.b? = null
    var instance: FliDatabase? = null

    // Allocated but never read
    private val registry = LinkedHashMap<Any, Any>()

    /**
     * Only the first call opens the database; later calls ignore context.
     */
    fun getDatabase(context: Context): FliDatabase {
        if (driver == null) {
            val driverDb = d_2(
                l.w.a.e.b(context, "FLIDb.db", d_2.a(SchemaCallback)),
                null,
                20
            )
            instance = createRepository(driverDb)

            // Set only after createRepository returns, so a failure leaves driver null and the
            // next call retries.
            driver = driverDb
        }

        return instance!!
    }
}
