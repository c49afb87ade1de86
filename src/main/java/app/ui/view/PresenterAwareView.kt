package app.ui.view

interface PresenterAwareView<P> {
    /**
     * BasePresenter.attachView calls this before onViewAttached.
     */
    fun setPresenter(presenter: P)
}
