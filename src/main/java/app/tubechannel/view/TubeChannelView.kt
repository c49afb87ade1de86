/*
 * View for the channel screen, given its query channel first and then the channels to display.
 */
package app.tubechannel.view

import app.content.model.BaseContent
import app.content.model.ChannelCell
import app.tubechannel.presenter.TubeChannelContract
import app.ui.view.PresenterAwareView

interface TubeChannelView : PresenterAwareView<TubeChannelContract> {
    fun setQuery(query: ChannelCell?)
    fun showChannels(channels: List<BaseContent>?)
}
