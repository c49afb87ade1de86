/*
 * View contract that shows a full channel list and is told the index of each removed item.
 */
package app.subscriptions.view

import app.content.model.ChannelCell
import app.subscriptions.presenter.SubscriptionsMarker
import app.ui.view.PresenterAwareView

interface SubscriptionsView:PresenterAwareView<SubscriptionsMarker>{
    fun showSubscriptions(channels:List<ChannelCell>)
    fun onItemRemoved(index:Int)
}
