package app.http.db

import android.content.Context
import app.config.createDatabase
import app.http.db.model.FliDatabase
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver

object FliDbProvider {
    var driver: SqlDriver? = null
    var instance: FliDatabase? = null

    // Allocated but never read
    private val registry = LinkedHashMap<Any, Any>()

    /**
     * Only the first call opens the database; later calls ignore context.
     */
    fun getDatabase(context: Context): FliDatabase {
        if (driver == null) {
            val driverDb = AndroidSqliteDriver(SchemaCallback, context, "FLIDb.db")
            instance = createDatabase(driverDb)

            // Set only after createDatabase returns, so a failure leaves driver null and the
            // next call retries.
            driver = driverDb
        }

        return instance!!
    }
}
