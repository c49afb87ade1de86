/*
 * Presenter holding the bound springboard view and the resume position shared with
 * ResumePromptHandler; bind stores the binding while unbind, onViewAttached and release do
 * nothing, so the view reference stays set after unbind.
 */
package app.springboard.presenter

import android.content.Context
import app.content.model.Series
import app.resume.manager.ResumeManager
import app.springboard.interactor.SeriesSpringboardInteractor
import app.ui.presenter.BasePresenter
import app.ui.presenter.PresenterContract

class SeriesSpringboardPresenter2(
    context: Context?, series: Series,
    resumeManager: ResumeManager?, val seriesSpringboardInteractor: SeriesSpringboardInteractor):
    BasePresenter<SeriesOverlayView>(context), PresenterContract<SeriesSpringboardPresenter> {
    var view3: SeriesSpringboardPresenter? = null

    override fun bind(binding: SeriesSpringboardPresenter?) {
        this.view3 = binding
    }

    override fun unbind(binding: SeriesSpringboardPresenter) { }

    override fun onViewAttached(binding: SeriesOverlayView) { }

    override fun release() { }
    /**
     * Written by ResumePromptHandler; 0 means no saved position and leads to direct playback.
     */
    var resumeTime: Long = 0
}
