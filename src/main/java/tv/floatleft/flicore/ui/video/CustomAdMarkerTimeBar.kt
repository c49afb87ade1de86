/*
 * Time bar that ignores ad marker updates passed to setAdGroupTimesMs, so the markers change only
 * when applyAdMarkers passes them to DefaultTimeBar's own setter.
 */
package tv.floatleft.flicore.ui.video

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.ui.DefaultTimeBar

class CustomAdMarkerTimeBar(context: Context?,
                            attrs: AttributeSet?) : DefaultTimeBar(context, attrs) {

    override fun setAdGroupTimesMs(adGroupTimesMs: LongArray?, playedAdGroups: BooleanArray?, adGroupCount: Int) {
        //Do nothing
    }

    fun applyAdMarkers(adGroupTimesMs: LongArray?, playedAdGroups: BooleanArray?, adGroupCount: Int) {
        super.setAdGroupTimesMs(adGroupTimesMs, playedAdGroups, adGroupCount)
    }
}
