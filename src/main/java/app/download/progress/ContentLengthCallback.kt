/*
 * Adapts a Retrofit callback so that it reports an error or a body's content length to one
 * function.
 */
package app.download.progress

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ContentLengthCallback(private val onComplete: (Throwable?, Long?) -> Unit): Callback<ResponseBody> {
    override fun onFailure(call: Call<ResponseBody>, e: Throwable) {
        // On failure the length is 0 rather than null.
        onComplete(e, 0L)
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        try {
            // The length is null when there is no body. OkHttp gives -1 when the length is
            // unknown.
            onComplete(null, response.body()?.contentLength())
            // The body is closed only after onComplete returns. An exception from onComplete also
            // lands in the catch below.
            response.body()?.close()
        } catch(e: Exception) {
            // errors while reading or closing the body are ignored
        }
    }

}
