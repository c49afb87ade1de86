/*
 * Gson model of a schedule item's entry: name, description, info and two duration fields, duration
 * and msDuration. Each field stays null when its key is absent.
 */
package tv.floatleft.flicast.solvelor.data.solvelor.models

import androidx.annotation.Keep
import app.common.content.source.model.schedule.entry.EntryInfo
import com.google.gson.annotations.SerializedName

@Keep
class Entry {
    @SerializedName("duration")
    var duration: Long? = null
    @SerializedName("msDuration")
    var msDuration: Long? = null
    @SerializedName("description")
    var description: String? = null
    @SerializedName("info")
    var info: EntryInfo? = null
    @SerializedName("name")
    var name: String? = null
}
