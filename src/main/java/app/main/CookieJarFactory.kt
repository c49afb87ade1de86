/*
 * Builds App.cookieJar on first use: an in-memory cookie set backed by shared-preferences storage,
 * so cookies persist across restarts.
 */
package app.main

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor

class CookieJarFactory(private val app: App) : () -> PersistentCookieJar {
    override fun invoke(): PersistentCookieJar {
        return PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(app))
    }
}
