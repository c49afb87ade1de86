/*
 * Handles the result of unsubscribing from one selection. On completion it shows a success toast
 * and removes the channel whose owner matches the selection's author, both from the presenter's
 * list and from the view. On error it only shows a toast.
 */
package app.subscriptions.presenter

import android.widget.Toast
import app.content.model.BaseContent
import app.main.StringIds
import app.subscriptions.view.SubscriptionsView
import rx.Observer

class UnsubscribeObserver(private val presenter: SubscriptionsPresenter,val selection: BaseContent):Observer<Boolean> {
    override fun onCompleted() {
        Toast.makeText(presenter.context, StringIds.unsubscribed_from_channel, Toast.LENGTH_SHORT).show()
        // Only the first cell whose owner id matches is removed; with no match, nothing changes.
        val removedCell = presenter.subscriptions.firstOrNull {
            it.channelOwner.id == selection.metadata?.author?.id
        }
        removedCell?.let {
            val index = presenter.subscriptions.indexOf(it)
            // The index is taken before removal so the view is told the position the item held.
            presenter.subscriptions.removeAt(index)
            (presenter.view as SubscriptionsView?)?.onItemRemoved(index)
        }
    }

    override fun onError(e: Throwable?) {
        Toast.makeText(presenter.context, StringIds.unsubscribed_from_channel_error, Toast.LENGTH_SHORT).show()
    }

    override fun onNext(t: Boolean?) {
    }

}
