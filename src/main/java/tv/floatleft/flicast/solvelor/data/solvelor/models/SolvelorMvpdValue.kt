/*
 * Gson pair read from the "#text" and "@visible" JSON keys; either string is null when its key is
 * missing.
 */
package tv.floatleft.flicast.solvelor.data.solvelor.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SolvelorMvpdValue(
        @SerializedName("@visible")
        val visible: String?,
        @SerializedName("#text")
        val text: String?
)
