/*
 * Feeds loaded channel lists to the presenter's TubeChannelView, skipping them when no view is
 * attached; completion or error resets the activity's loading dialog, and errors print their stack
 * trace.
 */
package app.tubechannel.presenter

import app.content.model.BaseContent
import app.tubechannel.view.TubeChannelView
import rx.Observer

class ChannelListObserver(val presenter: TubeChannelPresenter) : Observer<List<BaseContent>> {

    override fun onCompleted() {
        presenter.activity.resetLoadingDialog()
    }

    override fun onError(e: Throwable?) {
        presenter.activity.resetLoadingDialog()
        e?.printStackTrace()
    }

    override fun onNext(list: List<BaseContent>) {
        (presenter.view as TubeChannelView?)?.showChannels(list)
    }

}
