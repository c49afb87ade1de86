package d.a.a.a.w.e.footer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import kotlinx.android.synthetic.main.options_footer.view.*
import tv.floatleft.flicore.R
import app.config.getAppInfo
import menu.options.list.OptionsPresenterMarker

open class OptionsFooter @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(ctx, attrs, defStyleAttr), OptionsFooterView {


  override var presenter: OptionsPresenterMarker? = null


  init {
    View.inflate(ctx, R.layout.options_footer, this)

    // Uses the same help string and contact label as the support screen, and falls back to empty
    // text without a context.
    help_text.text = context?.getString(R.string.help_text, getAppInfo().clientContactLabel) ?: ""
  }


  override fun setCopyrightText(text: String) {
    copyright_label.text = text
  }
}
