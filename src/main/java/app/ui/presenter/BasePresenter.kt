package app.ui.presenter

import android.content.Context
import app.ui.view.PresenterAwareView

abstract class BasePresenter<V : PresenterAwareView<*>>(val context: Context?) {
    var view: V? = null

    open fun attachView(view: V) {
        this.view = view

        // Unchecked cast: the view's presenter type must be one this presenter implements.
        @Suppress("UNCHECKED_CAST")
        (view as PresenterAwareView<Any?>).presenter = this

        onViewAttached(view)
    }

    open fun onViewAttached(view: V) {}

    open fun detachView() {
        view = null

        onViewDetached()
    }

    open fun onViewDetached() {}
}
