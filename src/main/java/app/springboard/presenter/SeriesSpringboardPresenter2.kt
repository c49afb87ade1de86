package app.springboard.presenter

import android.content.Context
import app.content.model.Series
import app.resume.manager.ResumeManager
import app.springboard.interactor.SeriesSpringboardInteractor
import app.ui.presenter.BasePresenter
import app.ui.presenter.PresenterContract

class SeriesSpringboardPresenter2(
    context: Context?, series: Series,
    resumeManager: ResumeManager?, private val seriesSpringboardInteractor: SeriesSpringboardInteractor):
    BasePresenter<SeriesOverlayView, SeriesSpringboardPresenter2>(context), PresenterContract {
    var view: SeriesSpringboardPresenter? = null

    /**
     * The attached view must also be a SeriesSpringboardPresenter, or the cast throws
     * ClassCastException.
     */
    override fun attachView(view: SeriesOverlayView) {
        this.view = view as SeriesSpringboardPresenter?
    }

    override fun onViewAttached(binding: SeriesOverlayView) { }

    override fun release() { }
    /**
     * ResumePromptHandler sets this before deciding whether to prompt. Zero means no saved
     * position.
     */
    var resumeTime: Long = 0
}
