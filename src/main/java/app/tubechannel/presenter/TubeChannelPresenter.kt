/*
 * Loads the channels for the ChannelCell held in query when a TubeChannelView attaches. It shows
 * the activity's loading flag, passes the query to the view, and subscribes ChannelListObserver to
 * the repository's stream. That observer displays the results and resets the loading dialog. query
 * must be set before attachView, since it is read only there. Binding, unbinding and release do
 * nothing.
 */
package app.tubechannel.presenter

import app.base.BaseActivity
import app.content.model.ChannelCell
import app.content.model.ContentService
import app.tubechannel.view.TubeChannelView
import app.ui.presenter.BasePresenter
import app.ui.presenter.PresenterContract
import app.ui.view.PresenterAwareView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicore.ui.tubechannel.TubeChannelScreen

class TubeChannelPresenter(
        val activity: BaseActivity,
        val repository: ContentService?
) : BasePresenter<PresenterAwareView<*>>(activity), TubeChannelContract,
        PresenterContract<TubeChannelScreen> {

    var query: ChannelCell? = null

    override fun bind(binding: TubeChannelScreen?) {
        //NO-OP
    }

    override fun attachView(view: PresenterAwareView<*>) {
        // The attached view must be a TubeChannelView or the cast throws.
        val channelView = view as TubeChannelView
        super.attachView(channelView)
        activity.showLoadingFlag()
        channelView.setQuery(query)
        // Loading runs on the io scheduler and results arrive on the main thread. With no
        // repository, no channel or a null stream, nothing subscribes.
        query?.let { repository?.loadChannelCells(it) }?.
                observeOn(AndroidSchedulers.mainThread())?.
                subscribeOn(Schedulers.io())?.
                subscribe(ChannelListObserver(this))
    }

    override fun unbind(binding: TubeChannelScreen) {
        //NO-OP
    }

    override fun release() {
        //NO-OP
    }

}
