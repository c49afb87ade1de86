/*
 * Saves three cookies through one jar and reads them through a second jar from a new factory, so
 * only what the jar persists comes back.
 */
package app.main

import okhttp3.Cookie
import okhttp3.HttpUrl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CookieJarFactoryTest {

    @Test
    fun persistentCookiesOutliveTheJarAndSessionCookiesDoNot() {
        val app = RuntimeEnvironment.getApplication() as App
        val url = HttpUrl.get("http://127.0.0.1:8089/feed")
        CookieJarFactory(app).invoke().saveFromResponse(url, listOf(
            Cookie.parse(url, "token=abc; Max-Age=3600; Path=/")!!,
            Cookie.parse(url, "session=xyz; Path=/")!!,
            Cookie.parse(url, "admin=1; Max-Age=3600; Path=/admin")!!
        ))

        val restored = CookieJarFactory(app).invoke().loadForRequest(url)

        // session has no Max-Age, so it isn't kept; admin is stored, but its /admin path doesn't
        // match /feed.
        assertEquals(listOf("token=abc"), restored.map { "${it.name()}=${it.value()}" })
    }
}
