package app.ui.view

interface PresenterAwareView<P> {
    /**
     * BasePresenter.attachView sets this before onViewAttached.
     */
    var presenter: P?
}
