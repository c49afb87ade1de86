/*
 * Observer for the enqueue call that showProgress makes for pinned content. On completion it shows
 * the unsubscribed toast and removes the content from the presenter's attached view; on error it
 * shows only the error toast; emitted booleans are ignored.
 */
package app.movie.springboard.presenter

import android.widget.Toast
import app.content.model.BaseContent
import app.main.StringIds
import rx.Observer

/**
 * Handle a un-subscription events using in springboard.
 */
class UnsubscribeObserver(val presenter: MovieSpringboardPresenterImpl,
                          val content: BaseContent) : Observer<Boolean> {

    override fun onCompleted() {
        Toast.makeText(presenter.context, StringIds.unsubscribed_from_channel, Toast.LENGTH_SHORT).show()
        presenter.view?.removeMediaItem(content)
    }

    override fun onError(e: Throwable) {
        Toast.makeText(presenter.context, StringIds.unsubscribed_from_channel_error, Toast.LENGTH_SHORT).show()
    }

    override fun onNext(b: Boolean) {
        //noop
    }
}
