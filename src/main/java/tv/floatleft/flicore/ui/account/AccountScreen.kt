/*
 * On each show, sets the activity title to the settings string and hands AccountPresenter this
 * screen and its account view. On hide, it detaches the view.
 */
package tv.floatleft.flicore.ui.account

import android.content.Context

import androidx.annotation.Keep

import app.account.AccountScreenView
import app.account.presenter.AccountPresenter
import app.config.baseActivity
import app.config.baseApplication
import app.content.model.ContentSource
import tv.floatleft.flicore.R
import tv.floatleft.flicore.ui.base.BaseScreen

/**
 * The account screen: signed-in or signed-out state, sign-in and sign-out. fromScreen tells
 * AccountPresenter where to go after a successful sign-in.
 */
@Keep
class AccountScreen(val fromScreen: String? = "") : BaseScreen<AccountScreenView>() {

    /**
     * Lazy, so one presenter serves every show of this screen instance. The activity and settings
     * are read at the first subscribe, not when the screen is built.
     */
    private val accountPresenter by lazy {
        AccountPresenter(baseActivity, baseApplication?.settings as? ContentSource)
    }

    override fun createView(context: Context): AccountScreenView {
        return AccountScreenView(context)
    }

    override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)
        baseActivity?.setTitle(activity.resources.getString(R.string.settings))
        // Set before attachView, so the presenter holds the screen, and with it fromScreen, before
        // it gets the view.
        accountPresenter.accountScreen = this
        accountPresenter.attachView(view.accountView)
    }

    override fun onUnsubscribe(context: Context?) {
        super.onUnsubscribe(context)
        // accountScreen stays set after hide; the next show sets it again.
        accountPresenter.detachView()
    }
}
