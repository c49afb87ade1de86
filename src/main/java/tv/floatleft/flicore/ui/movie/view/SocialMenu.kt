/*
 * Shows a menu overlay that starts hidden and has four text buttons. Tapping any button or the
 * menu background toggles its visibility, and three of the buttons also call the delegate. Each
 * ClickHandler carries an index: indices 0 to 3 go through handleClick, which toggles and then
 * dispatches on the clicked view's id, and index 4 only toggles. subscribe calls onRefresh,
 * favorites calls onCancel, flag_content calls onDismiss, and cancel only closes.
 */
package tv.floatleft.flicore.ui.movie.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import app.main.LayoutIds
import app.main.ViewIds
import d.a.a.a.x.actions.ContentActions

class SocialMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, LayoutIds.social_menu, this)
        findViewById<android.widget.TextView>(ViewIds.subscribe).setOnClickListener(ClickHandler(0, this))
        findViewById<android.widget.TextView>(ViewIds.favorites).setOnClickListener(ClickHandler(1, this))
        findViewById<android.widget.TextView>(ViewIds.flag_content).setOnClickListener(ClickHandler(2, this))
        findViewById<android.widget.TextView>(ViewIds.cancel).setOnClickListener(ClickHandler(3, this))
        // Because the menu starts GONE, the first toggleVisibility call shows it.
        visibility = View.GONE
        setOnClickListener(ClickHandler(4, this))
    }

    /**
     * While this is null, button taps only toggle the menu.
     */
    var delegate: ContentActions? = null

    companion object {
        @JvmStatic
        fun handleClick(menu: SocialMenu, view: View?) {
            menu.toggleVisibility()
            // The dispatch goes by view id, not by handler index. The cancel id matches no branch,
            // so it only hides the menu.
            when (view?.id) {
                ViewIds.subscribe -> menu.delegate?.onRefresh()
                ViewIds.favorites -> menu.delegate?.onCancel()
                ViewIds.flag_content -> menu.delegate?.onDismiss()
            }
        }
    }

    private class ClickHandler(private val i: Int, private val menu: SocialMenu) : View.OnClickListener {
        override fun onClick(view: View?) {
            when (i) {
                0 -> handleClick(menu, view)
                1 -> handleClick(menu, view)
                2 -> handleClick(menu, view)
                3 -> handleClick(menu, view)
                4 -> menu.toggleVisibility()
            }
        }
    }

    fun toggleVisibility() {
        // Anything other than GONE, including INVISIBLE, becomes GONE.
        visibility = if (visibility == View.GONE) View.VISIBLE else View.GONE
    }
}
