/*
 * Once a description TextView has been laid out, checks whether its text was cut off at the line
 * limit; if so it shows the expand button and makes taps on the text toggle between the two
 * limits, swapping the button icon and content description, and otherwise hides the button.
 */
package springboard.series.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.R

class ExpandTextRunnable(val textView: TextView,
                         val maxLines: Int,
                         val expandButton: View,
                         val collapsedMaxLines: Int,
                         val adapter: SeriesSpringboardAdapter) : Runnable{
    override fun run() {
        // Cut off means the text fills exactly maxLines and the last allowed line, index maxLines
        // - 1, has ellipsized characters.
        if (textView.lineCount == maxLines && textView.layout.getEllipsisCount(maxLines - 1) > 0) {
            expandButton.visibility = View.VISIBLE
            textView.setOnClickListener {
                if (textView.maxLines == maxLines) {
                    textView.maxLines = collapsedMaxLines
                    val expandBtn = adapter.descriptionContainer?.findViewById(R.id.expand_btn) as ImageView?
                    expandBtn?.setImageResource(R.drawable.less)
                    expandBtn?.contentDescription = adapter.context?.resources?.getString(R.string.minimize)
                }
                else{
                    textView.maxLines = maxLines
                    val expandBtn = adapter.descriptionContainer?.findViewById(R.id.expand_btn) as ImageView?
                    expandBtn?.setImageResource(R.drawable.more_caret)
                    expandBtn?.contentDescription = adapter.context?.resources?.getString(R.string.maximize)
                }
            }

        }
        else {
            expandButton.visibility = View.GONE
        }
    }
}
