/*
 * Gson fills these nullable fields from a schedule entry's JSON by the keys in @SerializedName,
 * and @Keep keeps them for that reflection; a missing key leaves its field null.
 */
package app.common.content.source.model.schedule.entry

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The display fields of a schedule entry.
 */
@Keep
class EntryInfo {
    @SerializedName("title")
    var title: String? = null
    @SerializedName("description")
    var description: String? = null
    @SerializedName("subtitle")
    var subtitle: String? = null
    @SerializedName("tagline")
    var tagline: String? = null
    @SerializedName("rating")
    var rating: String? = null
}
