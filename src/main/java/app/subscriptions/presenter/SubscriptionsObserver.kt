/*
 * Stores the loaded channel list in the presenter. On completion it clears the loading indicator
 * and hands the list to the view; on error it only clears the indicator.
 */
package app.subscriptions.presenter

import app.content.model.ChannelCell
import app.subscriptions.view.SubscriptionsView
import rx.Observer

class SubscriptionsObserver(val presenter: SubscriptionsPresenter, val view: SubscriptionsView):Observer<Any> {


    override fun onCompleted() {
        presenter.activity.resetLoadingDialog()
        view.showSubscriptions(presenter.subscriptions)
    }

    override fun onError(e: Throwable?) {
        presenter.activity.resetLoadingDialog()
    }

    override fun onNext(channels: Any?) {
        // A null emission keeps the previous list, and each later list overwrites the earlier one.
        val list = channels as MutableList<ChannelCell>?
        if (list != null) {
            presenter.subscriptions = list
        }
    }

}
