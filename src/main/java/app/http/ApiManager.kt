package app.http

import app.main.App
import app.config.getConfig
import app.network.error.HttpResponses
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import tv.floatleft.flicore.config.FLIConfigModel
import java.util.concurrent.TimeUnit

/**
 * Builds one Retrofit per entry in api.requests, all sharing one OkHttpClient, cookie jar and a
 * disk cache of 10*10*1024*1024 = 104,857,600 bytes (100 MiB).
 */
open class ApiManager(val application: App, api: FLIConfigModel.API) {

    // Cache
    val cache = Cache(application.cacheDir, (10 * 10 * 1024 * 1024).toLong())

    // logging
    val loggingInterceptor = HttpLoggingInterceptor().apply {
        // At NONE this interceptor logs nothing, though it stays in the chain.
        this.level = HttpLoggingInterceptor.Level.NONE
    }

    // Shared http client
    val httpClient by lazy {
        // Built on first access, which is the first .client(httpClient) call in init, so every
        // Retrofit gets this same instance.
        OkHttpClient.Builder()
            .cookieJar(application.cookieJar)
            .readTimeout(requestTimeout, TimeUnit.SECONDS)
            .connectTimeout(requestTimeout, TimeUnit.SECONDS)
            .cache(cache)
            .addInterceptor(loggingInterceptor)
            .addInterceptor(HttpResponses.UserAgentInterceptor())
            .build()
    }

    // Retrofit instance per configured API entry
    var retrofits = mutableMapOf<String, Retrofit>()

    init {
        // Create gson object once
        val gsonBuilder = GsonBuilder()
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        gsonBuilder.setLenient()
        // A single Gson instance is shared by every converter factory.
        val gson = gsonBuilder.create()

        // Build Retrofit for each item Listed in {api config}.requests
        api.requests.forEach { (key, value) ->
            val retrofit = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(value.baseUrl)
                .client(httpClient)
                .build()

            retrofits[key] = retrofit
        }
    }

    /**
     * Read once when the companion initialises, so later config changes leave the timeout
     * unchanged.
     */
    companion object {
        // Read and connect timeout in seconds, taken from the config once
        val requestTimeout = getConfig().requestTimeout.toLong()
    }
}
