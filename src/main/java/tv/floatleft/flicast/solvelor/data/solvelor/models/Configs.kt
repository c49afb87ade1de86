/*
 * Gson root of the requestConfigs response; adobeConfigs stays null if the key is absent.
 */
package tv.floatleft.flicast.solvelor.data.solvelor.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Configs {
    @SerializedName("AdobeConfigs")
    var adobeConfigs: AdobeConfigs? = null
}
