/*
 * Feeds a content stream into its activity: each item replaces the provider list, and completion
 * re-emits the current screen.
 */
package app.base

import app.content.model.MvpdProvider
import rx.Observer

class ContentListObserver(private val owner: BaseActivity) : Observer<Any> {
    override fun onCompleted() {
        with(owner) {
            // Nothing is emitted when no screen is set.
            baseApplication.currentScreen?.let {
                baseApplication.screenSubject?.onNext(it)
            }
        }
    }

    override fun onNext(content: Any?) {
        owner.providers = content as List<MvpdProvider>
    }

    // errors are reported
    override fun onError(e: Throwable?) {
        e?.printStackTrace()
    }
}
