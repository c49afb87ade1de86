/*
 * Function object that builds a new FLIConfigManager for a context.
 */
package app.config

import android.content.Context

object ConfigManagerFactory : (Context) -> FLIConfigManager {
    override fun invoke(context: Context): FLIConfigManager {
        return FLIConfigManager(context)
    }
}
