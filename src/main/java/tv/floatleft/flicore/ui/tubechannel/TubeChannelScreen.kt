/*
 * Shows the content of one channel. createView builds the container; on subscribe the screen sets
 * its title, binds a lazily built presenter, sets the channel as the presenter's query and then
 * attaches the presenter to the container's channel view. Clicking a media cell opens the movie
 * springboard for that content.
 */
package tv.floatleft.flicore.ui.tubechannel

import android.content.Context
import androidx.annotation.Keep
import app.main.StringIds
import app.config.baseActivity
import app.config.baseApplication
import app.content.model.BaseContent
import app.content.model.ChannelCell
import app.base.BaseActivity
import tv.floatleft.flicore.ui.base.BaseScreen
import app.ui.tubechannel.TubeChannelContainer
import app.tubechannel.presenter.TubeChannelPresenter
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen

@Keep
class TubeChannelScreen(
    private val channel: ChannelCell?
) : BaseScreen<TubeChannelContainer>() {

    /**
     * Built on first use, so the activity is read only when the presenter is first needed; the
     * cast throws if the activity is not a BaseActivity.
     */
    private val tubeChannelPresenter by lazy {
        TubeChannelPresenter(
            activity as BaseActivity,
            baseApplication?.settings
        )
    }

    override fun createView(context: Context): TubeChannelContainer {
        return TubeChannelContainer(context)
    }

    override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)
        baseActivity?.title =
            activity.resources.getString(StringIds.subscriptions)
        bind(tubeChannelPresenter)
        tubeChannelPresenter.query = channel
        tubeChannelPresenter.attachView(view.channelView)
    }

    fun onMediaItemCellClicked(content: BaseContent, holderPosition: Int) {
        navigator.goTo(MovieSpringboardScreen(content))
    }
}
