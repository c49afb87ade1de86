/*
 * Holds an OkHttp interceptor that sets every request's User-Agent header to the JVM http.agent
 * property, and an enum of HTTP status ranges.
 */
package app.network.error

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HttpResponses {

    open class UserAgentInterceptor:Interceptor {

        /**
         * When the property is unset, toString on null yields the text "null", and that becomes
         * the header value.
         */
        private val userAgent:String = (System.getProperty("http.agent") as String?).toString()

        override fun intercept(chain: Interceptor.Chain): Response
        {
            val original: Request = chain.request()
            val requestBuilder: Request.Builder = original.newBuilder()
                    .header("User-Agent", userAgent)
            val request: Request = requestBuilder.build()
            return chain.proceed(request)
        }
    }

    enum class StatusRange(val range: IntRange)
    {
        Success(200 until 300);

        /**
         * The range excludes its upper end, so contains(204) is true and contains(300) is false.
         */
        val contains:(Int) -> Boolean = { it in range }
    }
}
