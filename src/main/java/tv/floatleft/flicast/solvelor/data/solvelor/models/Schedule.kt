/*
 * Gson root returned by requestGuideContent; it wraps a nullable list of Data.
 */
package tv.floatleft.flicast.solvelor.data.solvelor.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Schedule {

    @SerializedName("data")
    var data: List<Data>? = null
}
