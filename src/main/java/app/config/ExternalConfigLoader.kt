/*
 * Handles the HTTP reply to one external config request. A 2xx JSON body is parsed, merged over
 * the internal config, installed on the manager and the global provider, pushed to each refresh
 * listener and reported to done; a reply without a status retries another URL instead. Unless a
 * retry starts, it ends by queuing the next refresh.
 */
package app.config

import android.util.Log
import app.network.error.HttpResponses
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import tv.floatleft.flicore.config.FLIConfigModel

internal class ExternalConfigLoader(
    private val manager: FLIConfigManager,
    private val path: String,
    private val done: (Result<FLIConfigModel, Exception>) -> Unit
) : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(
        request: Request,
        response: Response,
        result: Result<String, FuelError>
    ) {
        val (data, error) = result

        // A body counts only with a success status and a JSON Content-Type; otherwise
        // externalConfig becomes null and done gets UnparsableConfigFailure. Fuel hands a
        // non-2xx reply in as an error, but with its status code.
        if (error == null || response.statusCode != -1) {
            // Read external config from server
            manager.externalConfig = data
                ?.takeIf { HttpResponses.StatusRange.Success.contains(response.statusCode) }
                ?.takeIf {
                    (response.headers["Content-Type"].firstOrNull()
                        ?: response.headers["content-type"].firstOrNull())
                        .orEmpty()
                        .contains("application/json")
                }?.also {
                    // Stores path only when no URL is stored or the stored one is the fallback:
                    // stored fallback with path primary gives primary; stored A with path B keeps
                    // A.
                    manager.lastWorkingUrl =
                        if (manager.lastWorkingUrl == null ||
                            manager.lastWorkingUrl == manager.fallbackConfigUrl
                        ) path
                        else null ?: manager.lastWorkingUrl
                }
                ?.let(::parseJson)

            // Merge defaults from various sources
            done(
                manager.externalConfig?.let { external ->
                    FLIConfigModel(
                        manager.context.assets,
                        manager.internalConfig.coalesceMerge(
                            external
                        ) as Map<String, Any>,
                        manager.installationInfo
                    ).also { manager.config = it }
                        .also { FLIConfigProvider.activeConfig = it }
                        .also { newConfig ->
                            manager.refreshScheduler.listeners.forEach { (_, listener) -> listener(newConfig) }
                        }
                    // manager.config was just assigned, so the success carries the new merged
                    // model.
                    Result.of(manager.config)
                } ?: Result.Failure(
                    UnparsableConfigFailure(path)
                ))
        } else {
            // Picks the stored working URL unless it is the path that just failed, else the
            // fallback: stored A with failed B retries A; a failure at A then retries the
            // fallback, which ends the chain.
            if (path != manager.fallbackConfigUrl) {
                (manager.lastWorkingUrl
                    ?.takeIf { it != path }
                    ?: manager.fallbackConfigUrl
                    ).let { nextUrl ->
                        Log.w(
                            manager.logTag,
                            """FAILED: Loading external config from $path.
                                |Retrying with ${if (nextUrl == manager.lastWorkingUrl) "last known working path" else "default fallback URL"}.
                        """.trimMargin()
                        )
                        // The same done goes on, so it hears no result from this failed attempt.
                        manager.loadExternalConfig(nextUrl, done = done)
                    }
                // The retried load takes over from here
                return
            } else {
                Log.e(
                    manager.logTag,
                    """Default fallback URL failed.
                        |Skipping this refresh cycle.""".trimMargin()
                )
                // The fallback URL gave no reply either, so done gets a failure and no config is
                // replaced.
                done(Result.Failure(FallbackConfigFailure))
            }
        }

        // The interval comes from manager.config, which stays the previous config when this load
        // produced none.
        manager.refreshScheduler.scheduleRefresh(
            manager.config.configRefreshInterval
        )
    }
}
