/*
 * Describes an ad cue point: start and end positions, a VAST URL or parsed Ad and Vast objects, an
 * ad count with a played count, and whether playback has reached it. Equality, hashing and
 * toString all cover the same fifteen properties. Two cue points are therefore equal only when
 * every field matches, including mutable progress such as adsPlayed and reached.
 */
package app.content.model

import app.http.ApiConfig
import tv.floatleft.flicore.data.domain.Ad
import tv.floatleft.flicore.data.domain.Vast

class CuePoint(
    val type: CuePointType = CuePointType.AD,
    val id: String = "",
    var podIds: List<String> = ArrayList(),
    val title: String = "",
    var vastUrl: String = "",
    var ad: Ad? = null,
    var vast: Vast? = null,
    var startPosition: Long = 0,
    var endPosition: Long = 0,
    val adCount: Long = 1,
    var adsPlayed: Long = 0,
    var reached: Boolean = false,
    var format: String = "",
    var thirdParty: ApiConfig = ApiConfig(),
    var cuePointMetadata: CuePointMetadata = CuePointMetadata()
) {
    /**
     * AD is the only kind, and it is also the constructor default for type.
     */
    enum class CuePointType {
        AD
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        // result starts from the type check; the field comparison below can only turn it false,
        // never back to true.
        var result = obj is CuePoint
        if (!result) {
            return false
        }
        val cuePoint = obj as CuePoint
        if (!(this.type == cuePoint.type && this.id == cuePoint.id && this.podIds == cuePoint.podIds && this.title == cuePoint.title && this.vastUrl == cuePoint.vastUrl && this.ad == cuePoint.ad && this.vast == cuePoint.vast && this.startPosition == cuePoint.startPosition && this.endPosition == cuePoint.endPosition && this.adCount == cuePoint.adCount && this.adsPlayed == cuePoint.adsPlayed && this.reached == cuePoint.reached && this.format == cuePoint.format && this.thirdParty == cuePoint.thirdParty && this.cuePointMetadata == cuePoint.cuePointMetadata)) {
            result = false
        }
        return result
    }

    /**
     * Folds the fields in declaration order, multiplying the running value by 31 before adding
     * each one; a null ad or vast adds 0, and reached adds 1 or 0. Three more multiplications
     * follow reached, so flipping it changes the hash by 31³ = 29791, modulo 2³². Because mutable
     * fields feed the hash, a cue point changed while held in a HashSet, or used as a HashMap key,
     * can no longer be found there.
     */
    override fun hashCode(): Int {
        val hashCode =
            (((((((((((((type.hashCode() * 31 + this.id.hashCode()) * 31 + this.podIds.hashCode()) * 31 + this.title.hashCode()) * 31 + this.vastUrl.hashCode()) * 31 + (this.ad?.hashCode()
                ?: 0)) * 31 + (this.vast?.hashCode() ?: 0)) * 31 + this.startPosition.hashCode()) * 31 + this.endPosition.hashCode()) * 31 + this.adCount.hashCode()) * 31 + this.adsPlayed.hashCode()) * 31 + (if (this.reached) 1 else 0)) * 31 + this.format.hashCode()) * 31 + this.thirdParty.hashCode()) * 31 + this.cuePointMetadata.hashCode()
        return hashCode
    }

    override fun toString(): String {
        return "CuePoint(type=" + this.type + ", id=" + this.id + ", podIds=" + this.podIds + ", title=" + this.title + ", vastUrl=" + this.vastUrl + ", ad=" + this.ad + ", vast=" + this.vast + ", startPosition=" + this.startPosition + ", endPosition=" + this.endPosition + ", adCount=" + this.adCount + ", adsPlayed=" + this.adsPlayed + ", reached=" + this.reached + ", format=" + this.format + ", thirdParty=" + this.thirdParty + ", cuePointMetadata=" + this.cuePointMetadata + ")"
    }
}
