/*
 * Tests FLIConfigManager against a local HttpServer that serves canned replies on the port the
 * bundled config points to. Building a manager loads the bundled config and publishes it. load
 * fetches the external config, merges it, tells the listeners and schedules a refresh. The server
 * answers from the replies map and records every requested path, which lets the tests count
 * fetches. await runs a callback-style call to completion by idling the paused main looper until
 * the result arrives.
 */
package app.config

import android.os.Looper
import com.github.kittinunf.result.Result
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import app.device.info.InstallationInfo
import tv.floatleft.flicore.config.FLIConfigModel

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FLIConfigManagerTest {

    // The bundled config and the fallback string both name this port
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 8089), 0)
    /**
     * Maps a request path to a pair of content type and body. A path that is not in the map gets a
     * 404 with "not found" as plain text.
     */
    private val replies = mutableMapOf<String, Pair<String, String>>()
    /**
     * Paths in arrival order. The refresh and no-retry tests count these entries.
     */
    private val requested = mutableListOf<String>()

    @Before
    fun startServer() {
        // A context on "/" receives every path, including those with no reply.
        server.createContext("/") { exchange ->
            requested.add(exchange.requestURI.path)
            val reply = replies[exchange.requestURI.path]
            val body = (reply?.second ?: "not found").toByteArray()
            exchange.responseHeaders.add("Content-Type", reply?.first ?: "text/plain")
            exchange.sendResponseHeaders(if (reply == null) 404 else 200, body.size.toLong())
            // Closing the response body ends the exchange. The body length was already sent in the
            // headers.
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * The callback stores the result. Until it arrives, the loop runs whatever has been posted to
     * the main looper and sleeps 20 ms so the network threads can progress. After 10 s without a
     * result, the !! throws.
     */
    private fun await(start: ((Result<FLIConfigModel, Exception>) -> Unit) -> Unit): Result<FLIConfigModel, Exception> {
        var result: Result<FLIConfigModel, Exception>? = null
        start { result = it }
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result!!
    }

    @Test
    fun loadsTheBundledConfigAndPublishesIt() {
        val manager = FLIConfigManager(RuntimeEnvironment.getApplication())

        // The constructor has already published the bundled config, and it is the very instance
        // the manager holds. The values below show that the bundled config points back at this
        // test server.
        assertSame(manager.config, FLIConfigProvider.activeConfig)
        assertEquals("http://127.0.0.1:8089/config/external.json", getConfig().externalConfigUrl)
        assertEquals("http://127.0.0.1:8089/", getPlayerConfig().requests["mainCategories"]!!.baseUrl)
        assertTrue(getAnalyticsConfig().dryRun)
    }

    @Test
    fun resolvesResourceReferencesThroughTheResourcesSection() {
        val context = RuntimeEnvironment.getApplication()
        // References resolve through the resources section, and they can chain. "@strings/en/name"
        // leads to "@strings/en/short", which leads to "Local". A reference to a missing key
        // ("@strings/en/missing") yields "".
        val model = FLIConfigModel(context.assets, mapOf(
            "appInfo" to mapOf("appName" to "@strings/en/name", "publisher" to "@strings/en/missing"),
            "resources" to mapOf("strings" to mapOf("en" to mapOf("name" to "@strings/en/short", "short" to "Local")))
        ), InstallationInfo(context))

        assertEquals("Local", model.appInfo.appName)
        assertEquals("", model.appInfo.publisher)
    }

    @Test
    fun mergesTheExternalConfigAndTellsListeners() {
        replies["/config/external.json"] = "application/json" to """{"appInfo":{"appName":"Merged"}}"""
        val manager = FLIConfigManager(RuntimeEnvironment.getApplication())
        var told: FLIConfigModel? = null
        manager.addListener("test") { told = it }

        val result = await { done -> manager.load(done) }

        // The external JSON sets only appName. The publisher is absent from it, so the bundled
        // "local" survives the merge.
        assertEquals("Merged", result.get().appInfo.appName)
        assertEquals("local", FLIConfigProvider.activeConfig.appInfo.publisher)
        // The listener receives the same model instance that the load returns.
        assertSame(result.get(), told)
        assertTrue(manager.refreshScheduler.scheduled)
    }

    @Test
    fun aReplyThatIsNotJsonKeepsTheConfig() {
        replies["/config/external.json"] = "text/html" to "<html>down for maintenance</html>"
        val manager = FLIConfigManager(RuntimeEnvironment.getApplication())

        val result = await { done -> manager.load(done) }

        // An HTML reply is not parsed: the load fails and no external config is kept. The active
        // config keeps its bundled appName.
        assertTrue((result as Result.Failure).error is UnparsableConfigFailure)
        assertNull(manager.externalConfig)
        assertEquals("Video App", FLIConfigProvider.activeConfig.appInfo.appName)
    }

    @Test
    fun aFailedUrlFallsBackToTheFallbackUrl() {
        replies["/config/external.json"] = "application/json" to """{"appInfo":{"appName":"Fallback"}}"""
        val manager = FLIConfigManager(RuntimeEnvironment.getApplication())

        // Nothing listens on port 1, so the request fails before any reply
        val result = await { done -> manager.loadExternalConfig("http://127.0.0.1:1/config/external.json", done = done) }

        // The dead URL fails, so the load goes on to the fallback URL on port 8089. The manager
        // then records that fallback URL as the last one that worked.
        assertEquals("Fallback", result.get().appInfo.appName)
        assertEquals("http://127.0.0.1:8089/config/external.json", manager.lastWorkingUrl)
    }

    @Test
    fun anErrorStatusIsNotRetried() {
        val manager = FLIConfigManager(RuntimeEnvironment.getApplication())

        // The external path is not served, so the server answers 404
        val result = await { done -> manager.load(done) }

        // A 404 also ends as an UnparsableConfigFailure. Only one request arrives, so an error
        // status leads to no second fetch.
        assertTrue((result as Result.Failure).error is UnparsableConfigFailure)
        assertEquals(listOf("/config/external.json"), requested)
    }

    @Test
    fun theNextRefreshLoadsAgainAfterTheInterval() {
        replies["/config/external.json"] = "application/json" to """{"appInfo":{"appName":"Merged"}}"""
        val manager = FLIConfigManager(RuntimeEnvironment.getApplication())
        await { done -> manager.load(done) }

        // This moves the main looper's clock on by the refresh interval, so the scheduled refresh
        // falls due and runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(getConfig().configRefreshInterval))
        val end = System.currentTimeMillis() + 10_000
        // The refresh fetch is answered on the server thread, so this waits in real time for the
        // second request to be recorded.
        while (requested.size < 2 && System.currentTimeMillis() < end) Thread.sleep(20)

        assertEquals(2, requested.size)
        assertTrue(!manager.refreshScheduler.scheduled)
    }
}
