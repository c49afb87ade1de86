/*
 * Gson model of one element returned by requestMvpdList. Its id, displayName and logoUrl are each
 * a SolvelorMvpdValue, and each is nullable when the key is absent.
 */
package tv.floatleft.flicast.solvelor.data.solvelor.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SolvelorMvpd(
        @SerializedName("id")
        val id: SolvelorMvpdValue?,
        @SerializedName("displayName")
        val displayName: SolvelorMvpdValue?,
        @SerializedName("logoUrl")
        val logoUrl: SolvelorMvpdValue?
)
