/*
 * Wraps OptionsFooter as an inflatable view with the usual Android view constructors and adds no
 * behavior of its own.
 */
package tv.floatleft.flicore.ui.menu.options.view

import android.content.Context
import android.util.AttributeSet
import d.a.a.a.w.e.footer.OptionsFooter

class OptionsFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : OptionsFooter(context, attrs, defStyleAttr) {

}
