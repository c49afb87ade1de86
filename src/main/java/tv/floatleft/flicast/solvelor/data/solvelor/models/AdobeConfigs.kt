/*
 * Gson model of the "AdobeConfigs" block with four nullable string settings under capitalized JSON
 * keys; each missing key stays null.
 */
package tv.floatleft.flicast.solvelor.data.solvelor.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AdobeConfigs {

    @SerializedName("RequestorId")
    var requestorId: String? = null

    @SerializedName("RedirectUri")
    var redirectUri: String? = null

    @SerializedName("SoftwareStatementPro")
    var softwareStatementPro: String? = null

    @SerializedName("SoftwareStatementDev")
    var softwareStatementDev: String? = null
}
