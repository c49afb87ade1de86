package app.base

import app.content.model.BaseContent
import rx.Observer

class ContentListObserver(private val owner: BaseActivity) : Observer<Any> {
    /**
     * After the stream completes, re-emits the selected provider, if one is set, to
     * providerSubject.
     */
    override fun onCompleted() {
        with(owner) {
            baseApplication.selectedProvider?.let {
                baseApplication.providerSubject?.onNext(it)
            }
        }
    }

    override fun onNext(content: Any?) {
        owner.items = content as List<BaseContent>
    }

    // errors are ignored
    override fun onError(e: Throwable?) {
    }
}
