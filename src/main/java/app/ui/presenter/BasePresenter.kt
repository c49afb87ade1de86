package app.ui.presenter

import android.content.Context
import app.ui.view.PresenterAwareView

abstract class BasePresenter<V : PresenterAwareView<P>, P>(val context: Context?) {
    var view: V? = null

    fun attachView(view: V) {
        this.view = view

        // Unchecked cast: a subclass must itself implement P, as DeviceLinkingPresenter does.
        view.setPresenter(this as P)

        onViewAttached(view)
    }

    open fun onViewAttached(view: V) {}

    fun detachView() {
        view = null

        onViewDetached()
    }

    open fun onViewDetached() {}
}
