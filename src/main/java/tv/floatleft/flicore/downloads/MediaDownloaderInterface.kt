/*
 * Retrofit call that streams a file from any full URL without buffering the whole body in memory.
 */
package tv.floatleft.flicore.downloads

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface MediaDownloaderInterface {

    @Streaming
    @GET
    fun downloadRegularMediaFile(@Url url: String): Call<ResponseBody>
}
