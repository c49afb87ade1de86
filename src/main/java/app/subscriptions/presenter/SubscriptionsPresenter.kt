/*
 * Loads channel subscriptions when a SubscriptionsView attaches. It shows a loading flag, fetches
 * channels on the io scheduler and delivers them on the main thread to a SubscriptionsObserver. It
 * keeps the subscription so release can cancel it. The list in subscriptions is shared with the
 * observers that fill and edit it.
 */
package app.subscriptions.presenter

import app.base.BaseActivity
import app.content.model.ChannelCell
import app.content.model.ContentService
import app.download.store.DownloadStore
import app.subscriptions.view.SubscriptionsView
import app.ui.presenter.BasePresenter
import app.ui.presenter.PresenterContract
import app.ui.view.PresenterAwareView
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicore.ui.subscriptions.SubscriptionsScreen

class SubscriptionsPresenter(val activity: BaseActivity, val subscriptionsRepository: ContentService?, val preferences: DownloadStore?):
        BasePresenter<PresenterAwareView<*>>(activity), SubscriptionsMarker, PresenterContract<Any> {
    var subscriptions = mutableListOf<ChannelCell>()
    private var subscription: Subscription? = null
    override fun release() {
        // The loading dialog is reset only while the load is still running, because a finished
        // load has already reset it in the observer.
        if (subscription?.isUnsubscribed == false) activity.resetLoadingDialog()
        subscription?.unsubscribe()
        subscription = null
    }

    var screen:SubscriptionsScreen? = null

    override fun unbind(binding: Any) {
        binding as SubscriptionsScreen
    }
    override fun bind(screen: Any?) {
        this.screen = screen as SubscriptionsScreen?
    }
    override fun attachView(view: PresenterAwareView<*>) {
        view as SubscriptionsView
        super.attachView(view)
        activity.showLoadingFlag()
        // With no repository the chain yields null, so the loading flag stays shown and nothing is
        // subscribed.
        subscription = subscriptionsRepository?.loadChannels()
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())
                ?.subscribe(SubscriptionsObserver(this,view))
    }
}
