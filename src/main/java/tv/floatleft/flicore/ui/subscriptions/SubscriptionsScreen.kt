/*
 * Lists the user's subscriptions and lets them open a channel or drop a subscription. On subscribe
 * it sets the title, binds the lazily built presenter and attaches the inner subscriptions view.
 * Tapping a cell opens a TubeChannelScreen. Unsubscribing asks for confirmation first; the
 * presenter's repository then checks the cell, and an UnsubscribeObserver handles the result.
 */
package tv.floatleft.flicore.ui.subscriptions

import android.content.Context
import androidx.annotation.Keep
import app.main.StringIds
import app.content.model.BaseContent
import app.content.model.ChannelCell
import app.content.model.ContentCell
import app.device.info.DeviceInfo
import app.base.BaseActivity
import tv.floatleft.flicore.ui.base.BaseScreen
import app.subscriptions.ui.SubscriptionsScreenView
import app.download.store.SocialStore
import app.subscriptions.presenter.SubscriptionsPresenter
import app.subscriptions.presenter.UnsubscribeObserver
import app.config.createDialog
import app.config.baseActivity
import app.config.baseApplication
import app.config.showNetworkError
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicore.ui.tubechannel.TubeChannelScreen

@Keep
open class SubscriptionsScreen : BaseScreen<SubscriptionsScreenView>() {

    /**
     * Built on first use from the hosting activity and the app settings; the SocialStore is
     * created only when settings exist, otherwise null is passed.
     */
    private val subscriptionsPresenter : SubscriptionsPresenter by lazy {
        val baseActivity = activity as BaseActivity
        val apiService = baseApplication?.settings
        baseApplication
        SubscriptionsPresenter(baseActivity, apiService, apiService?.let { SocialStore(it) })
    }

    override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)
        baseActivity?.setTitle(activity.resources.getString(StringIds.subscriptions))
        bind(subscriptionsPresenter)
        subscriptionsPresenter.attachView(view.subscriptionsView)
    }

    override fun createView(context: Context): SubscriptionsScreenView {
        return SubscriptionsScreenView(context)
    }

    fun onMediaItemCellClicked(content: BaseContent, position: Int) {
        // Every clicked item is cast to ChannelCell, so a non-channel item reaching here would
        // throw a ClassCastException.
        navigator.goTo(TubeChannelScreen(content as ChannelCell))
    }

    fun unsubscribe(content: ContentCell) {
        val dialog = createDialog(activity)
        dialog.setTitle("")
        dialog.setMessage(activity.resources.getString(StringIds.remove_subscription_dialog_msg))
        dialog.setPositiveButtonText(activity.resources.getString(StringIds.unsubscribe_label))
        // The positive-button action reads authentication from the cache manager; any null along
        // that chain counts as not authenticated.
        dialog.positiveButtonAction = {
            val presenter = subscriptionsPresenter
            val authenticated = presenter.screen?.baseApplication?.cacheManager?.isAuthenticated() ?: false
            if (authenticated) {
                val baseActivity = presenter.screen?.baseActivity
                // When offline or without an activity, only the network error is shown.
                if (baseActivity != null && DeviceInfo.isOnline(baseActivity)) {
                    val cell = content as BaseContent
                    // The cache check runs on the io scheduler, and its results are delivered on
                    // the main thread to UnsubscribeObserver.
                    presenter.subscriptionsRepository?.isCellCached(cell)
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.subscribeOn(Schedulers.io())
                            ?.subscribe(UnsubscribeObserver(presenter, cell))
                } else {
                    presenter.screen?.showNetworkError()
                }
            } else {
                presenter.screen?.navigator?.let { m.a.c.a.a.showSignIn(it) }
            }
        }
        dialog.setNegativeButtonText(activity.resources.getString(StringIds.cancel))
        showDialog(dialog)
    }
}
