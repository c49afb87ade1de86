/*
 * Requests category content from a configured endpoint and can attach an HS256-signed JWT as a
 * query parameter. A "jwtEnabled" flag in the "JWT" preferences decides whether the token is sent.
 * On a first HTTP 403 the flag is flipped and the call is made again once. Each shown endpoint
 * goes through the Retrofit interface JwSource, and every URL starts with a configured basePath.
 */
package tv.floatleft.flicast.solvelor.data.jw.datasources

import android.content.Context
import android.util.Base64
import app.content.model.CuePoint
import app.solvelor.guide.response.CategoryResponse
import app.content.model.ResumePosition
import app.content.model.SocialState
import app.main.App
import app.http.ApiManager
import app.network.error.HttpErrorInfo
import app.config.getConfig
import app.config.urlEncodeBase64Parameter
import com.google.gson.Gson
import java.util.Calendar
import java.util.Date
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import retrofit2.HttpException
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import rx.Observable
import tv.floatleft.flicast.solvelor.auth.AdobeAuthenticator
import tv.floatleft.flicast.solvelor.data.solvelor.models.Configs
import tv.floatleft.flicast.solvelor.data.solvelor.models.SolvelorMvpd
import tv.floatleft.flicast.solvelor.data.solvelor.models.Schedule
import tv.floatleft.flicore.config.FLIConfigModel

class JwDataStore(app: App, API: FLIConfigModel.API) : ApiManager(app, API) {

    /**
     * Holds the "jwtEnabled" flag that getCategoryContent reads and flips, so the chosen token
     * mode is kept between calls and app restarts.
     */
    private val preferences = app.baseContext.getSharedPreferences("JWT", Context.MODE_PRIVATE)
    /**
     * This is null when app.cacheManager is not an AdobeAuthenticator.
     */
    val authenticator by lazy { app.cacheManager as? AdobeAuthenticator }

    /**
     * basePath is always encoded = true, so slashes in the configured path are sent unescaped. The
     * "{basePath}{id}" templates join with no separator, so the path must end in one.
     */
    interface JwSource {
        @GET("{basePath}")
        fun requestMainCategories(
                @Path("basePath", encoded = true) basePath: String
        ): Observable<CategoryResponse>
        /**
         * The query map is encoded = true, so its values go out as given and Retrofit does not
         * escape them; the category id is escaped.
         */
        @GET("{basePath}{id}")
        fun requestCategoryContent(
                @Path("basePath", encoded = true) basePath: String,
                @Path("id") categoryId: String,
                @QueryMap(encoded = true) params: Map<String, String>
        ): Observable<CategoryResponse>
        @GET("{basePath}")
        fun requestCategories(
                @Path("basePath", encoded = true) basePath: String
        ): Observable<CategoryResponse>
        /**
         * This is the only template with a slash between basePath and id, and the id is not
         * escaped here.
         */
        @GET("{basePath}/{id}")
        fun requestContent(
                @Path("basePath", encoded = true) basePath: String,
                @Path("id", encoded = true) contentId: String
        ): Observable<CategoryResponse>
        @GET("{basePath}")
        fun requestGuideContent(
                @Path("basePath", encoded = true) basePath: String,
                @QueryMap(encoded = true) params: Map<String, String>
        ): Observable<Schedule>
        @GET("{basePath}{id}")
        fun search(
                @Path("basePath", encoded = true) basePath: String,
                @Path("id") categoryId: String,
                @QueryMap(encoded = true) params: Map<String, String>
        ): Observable<CategoryResponse>
        @GET("{basePath}")
        fun requestMvpdList(
                @Path("basePath", encoded = true) basePath: String
        ): Observable<List<SolvelorMvpd>>
        @GET("{basePath}")
        fun requestFavorites(
                @Path("basePath", encoded = true) basePath: String
        ): Observable<CategoryResponse>
        @POST("{basePath}{id}")
        fun addFavorite(
                @Path("basePath", encoded = true) basePath: String,
                @Path("id") contentId: String
        ): Observable<CategoryResponse>
        @DELETE("{basePath}{id}")
        fun removeFavorite(
                @Path("basePath", encoded = true) basePath: String,
                @Path("id") contentId: String
        ): Observable<CategoryResponse>
        @GET("{basePath}")
        fun requestSubscriptions(
                @Path("basePath", encoded = true) basePath: String
        ): Observable<CategoryResponse>
        @DELETE("{basePath}{id}")
        fun unsubscribe(
                @Path("basePath", encoded = true) basePath: String,
                @Path("id") ownerId: String
        ): Observable<CategoryResponse>
        @GET("{basePath}")
        fun requestConfigs(
                @Path("basePath", encoded = true) basePath: String
        ): Observable<Configs>
        @GET("{basePath}")
        fun requestConfigMap(
                @Path("basePath", encoded = true) basePath: String
        ): Observable<Map<String, String>>
        @POST("{basePath}{id}")
        fun addToUserList(
                @Path("basePath", encoded = true) basePath: String,
                @Path("id") contentId: String
        ): Observable<CategoryResponse>
        @DELETE("{basePath}{id}")
        fun removeFromUserList(
                @Path("basePath", encoded = true) basePath: String,
                @Path("id") contentId: String
        ): Observable<CategoryResponse>
        @GET("{basePath}")
        fun requestResumePositions(
                @Path("basePath", encoded = true) basePath: String
        ): Observable<List<ResumePosition>>
        /**
         * The position is sent as a "position" query parameter on a POST, and the response is the
         * resume list.
         */
        @POST("{basePath}{id}")
        fun saveResumePosition(
                @Path("basePath", encoded = true) basePath: String,
                @Path("id") contentId: String,
                @Query("position") position: Long
        ): Observable<List<ResumePosition>>
        @GET("{basePath}")
        fun requestGuideNames(
                @Path("basePath", encoded = true) basePath: String
        ): Observable<List<String>>
        @GET("{basePath}{id}")
        fun requestCuePoints(
                @Path("basePath", encoded = true) basePath: String,
                @Path("id") contentId: String
        ): Observable<List<CuePoint>>
        @GET("{basePath}{id}")
        fun requestSocial(
                @Path("basePath", encoded = true) basePath: String,
                @Path("id") contentId: String
        ): Observable<SocialState>
        /**
         * Retrofit leaves out a null reason, so no "reason" query parameter is added.
         */
        @POST("{basePath}{id}/{action}")
        fun updateSocial(
                @Path("basePath", encoded = true) basePath: String,
                @Path("id") contentId: String,
                @Path("action") action: String,
                @Query("reason") reason: String?
        ): Observable<SocialState>
    }

    // Paged: at most the config's page_limit items; unpaged, the whole playlist.
    fun getCategoryContent(guid: String, retried: Boolean = false, paged: Boolean = true): Observable<CategoryResponse> {
        // If the "categoryContent" retrofit or its request config is missing, this empty
        // Observable is returned and completes with no items.
        var api = Observable.empty<CategoryResponse>()
        retrofits["categoryContent"]?.let { retrofit ->
            getConfig().api.requests["categoryContent"]?.let {
                // The token's resource claim is the same path the request hits, basePath followed
                // by guid.
                val resource = "${it.basePath}$guid"
                // HS256-signed JWT for the resource, valid for 24 hours
                val jwtToken = when {
                    // The flag defaults to false, so no token is built until a 403 first sets it.
                    preferences.getBoolean("jwtEnabled", false).not() -> ""
                    else -> getConfig().api.requests["jwPlayer"]?.let { jw ->
                        jw.params.get("keySign")?.let { key ->
                            val issueDate = Calendar.getInstance().run {
                                // The expiry is the call time plus 24 hours. The token is built
                                // when this method is called, not when the Observable is
                                // subscribed.
                                time = Date()
                                add(Calendar.HOUR_OF_DAY, 24)
                                time
                            }

                            // exp is in whole seconds. For example, 1700000000123 ms becomes
                            // 1700000000.
                            val claims = hashMapOf(
                                    "resource" to resource,
                                    "exp" to issueDate.time / 1000
                            )

                            val header = hashMapOf(
                                    "alg" to "HS256",
                                    "typ" to "JWT"
                            ).let {
                                // NO_WRAP keeps line breaks out of the Base64 text, so each token
                                // part stays one line.
                                val json = Gson().toJson(it).toByteArray()
                                val base64 = Base64.encodeToString(json, Base64.NO_WRAP)
                                base64.urlEncodeBase64Parameter
                            }

                            val payload = Gson().toJson(claims).let {
                                val json = it.toByteArray()
                                val base64 = Base64.encodeToString(json, Base64.NO_WRAP)
                                base64.urlEncodeBase64Parameter
                            }

                            // The signing input is the two encoded parts joined by a dot, not the
                            // raw JSON. The signature covers exactly these bytes, whatever order
                            // Gson writes the HashMap keys in.
                            val token = "$header.$payload"
                            val signature = token.let {
                                // The string bytes of keySign are used directly as the HMAC-SHA256
                                // secret.
                                val secret = SecretKeySpec(key.toByteArray(), "HmacSHA256")

                                Mac.getInstance("HmacSHA256").let { mac ->
                                    mac.init(secret)
                                    // The result has the form header.payload.signature, and each
                                    // part is encoded the same way.
                                    val raw = mac.doFinal(it.toByteArray())
                                    val base64 = Base64.encodeToString(raw, Base64.NO_WRAP)
                                    base64.urlEncodeBase64Parameter
                                }
                            }

                            "$token.$signature"
                        }.orEmpty()
                    }.orEmpty()
                }.orEmpty()

                // Adding the pair replaces any configured "token" value. Even when the flag is
                // true, jwtToken can be "" if the "jwPlayer" request or its "keySign" param is
                // missing. When the flag is false, any configured token is removed.
                val params = when {
                    preferences.getBoolean("jwtEnabled", false) -> it.params + ("token" to jwtToken)

                    else -> it.params - "token"
                }

                // Unpaged calls drop only "page_limit" and keep token and all other params.
                api = retrofit.create(JwSource::class.java)
                        .requestCategoryContent(it.basePath, guid, if (paged) params else params - "page_limit")
                        .onErrorResumeNext { error ->
                            val code = when (error) {
                                is HttpException -> HttpErrorInfo(error).code
                                else -> null
                            }

                            when {
                                // On a first 403, switch the token mode and retry once
                                code == 403 && !retried -> {
                                    // Trace: if the token was "" the flag becomes true, and if it
                                    // was non-empty it becomes false. If the flag is on but
                                    // keySign is missing, the token is "" and the flag stays true.
                                    // apply() updates the in-memory value at once, so the retry
                                    // reads the new value.
                                    preferences.edit()
                                            .putBoolean("jwtEnabled", jwtToken == "")
                                            .apply()

                                    // retried = true makes a second 403 pass through as an error,
                                    // and paged is kept. Errors that are not HttpException have a
                                    // null code and are passed through unchanged.
                                    getCategoryContent(guid, true, paged)
                                }

                                else -> Observable.error<CategoryResponse>(error)
                            }
                        }
            }
        }

        // The Observable is cold, so no request is made until it is subscribed.
        return api
    }
}
