/*
 * Gson model wrapping scheduleItems. The guide nests as Schedule, Data, Schedules, ScheduleItems,
 * then Entry.
 */
package tv.floatleft.flicast.solvelor.data.solvelor.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Schedules {
    @SerializedName("scheduleItems")
    var scheduleItems: List<ScheduleItems>? = null
}
