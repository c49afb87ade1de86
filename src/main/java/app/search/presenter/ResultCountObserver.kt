/*
 * Rx observer that asks the presenter's view for paged results when a loaded content list is
 * longer than limit, and ignores errors and completion.
 */
package app.search.presenter

import app.content.model.VideoContent
import rx.Observer

class ResultCountObserver(
    private val limit: Int,
    private val presenter: SearchPresenter,
    private val offset: Int,
    list: VideoContent?,
) : Observer<VideoContent?> {
    override fun onCompleted() {}

    override fun onError(e: Throwable) {}
    override fun onNext(list: VideoContent?) {
        val count = list?.content?.size ?: 0
        if (count > limit) {
            // For example, a limit of 10 with 14 entries passes a count of 4.
            presenter.view?.showPagedResults(offset, limit, count - limit, list?.content ?: listOf())
        }
    }
}
