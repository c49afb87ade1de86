/*
 * Gson model of one element of Schedule.data, holding its nullable schedules list.
 */
package tv.floatleft.flicast.solvelor.data.solvelor.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Data {
    @SerializedName("schedules")
    var schedules: List<Schedules>? = null
}
