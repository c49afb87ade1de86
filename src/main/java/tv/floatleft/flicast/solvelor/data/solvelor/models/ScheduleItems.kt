/*
 * Gson model of one schedule item: Int startTime and endTime, a description and its Entry. Each is
 * null when missing.
 */
package tv.floatleft.flicast.solvelor.data.solvelor.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class ScheduleItems {
    @SerializedName("startTime")
    var startTime: Int? = null
    @SerializedName("endTime")
    var endTime: Int? = null
    @SerializedName("description")
    var description: String? = null
    @SerializedName("entry")
    var entry: Entry? = null
}
