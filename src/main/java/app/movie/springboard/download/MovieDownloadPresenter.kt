/*
 * Sets up one movie's download button and related-content row after bindMovie attaches an overlay
 * view. It asks the interactor to load the movie's content, and that callback picks one of three
 * button states from the saved download record: not downloaded, partly downloaded or complete. It
 * also builds a VideoContent from the movie's category and asks the interactor to load it, showing
 * a loading flag until that callback hides it and fills the more-content row.
 * ResumePositionHandler writes startTime and ResumeChoiceHandler reads it.
 */
package app.movie.springboard.download

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import app.R
import app.base.BaseActivity
import app.config.getAdConfig
import app.download.progress.DisplayMode
import app.content.model.BaseContent
import app.content.model.VideoContent
import movie.springboard.interactor.MovieSpringboardInteractor
import app.resume.manager.ResumeManager
import app.ui.presenter.BasePresenter
import app.ui.presenter.PresenterContract
import tv.floatleft.flicore.ui.springboard.movie.view.MoreContentRowView

class MovieDownloadPresenter(
    activity: BaseActivity?,
    movie: BaseContent,
    resumeRepository: ResumeManager?,
    private val movieSpringboardInteractor: MovieSpringboardInteractor
) : BasePresenter<MovieOverlayView>(activity), PresenterContract<MovieSpringboardPresenter> {

    /**
     * Set by bind; a partial download observes its events through this presenter, and that step is
     * skipped while it is null.
     */
    var binding: MovieSpringboardPresenter? = null
    /**
     * Resume position stored by ResumePositionHandler; zero means play from the start.
     */
    var startTime: Long = 0L

    /**
     * Replaced by the content the interactor returns whenever that is non-null.
     */
    private var movie: BaseContent? = null
    private val mvpView: BaseActivity? = activity


    override fun bind(binding: MovieSpringboardPresenter?) {
        this.binding = binding
    }

    override fun unbind(binding: MovieSpringboardPresenter) {
    }


    /**
     * Attaches the view before starting the two interactor loads, whose callbacks update this view
     * and its child views.
     */
    fun bindMovie(view: MovieOverlayView, movie: BaseContent) {
        super.attachView(view)
        // Callback for loadContent; the button state below is decided from the movie passed to
        // bindMovie, whether or not content came back.
        val downloadListener = object : ((Throwable?, BaseContent?) -> Unit) {
            override fun invoke(error: Throwable?, applyContent: BaseContent?) {
                if (applyContent != null) {
                    this@MovieDownloadPresenter.movie = applyContent
                }

                // The button is shown only when the ad config is enabled and the movie has a
                // non-empty video URL; otherwise its visibility stays as the layout set it.
                if (getAdConfig().enabled) {
                    if (movie.videoInfo.url.isNullOrEmpty().not()) {
                        view.findViewById<RelativeLayout>(R.id.download_media_button).visibility = View.VISIBLE

                        // Saved download record for this movie; null means it has never been
                        // downloaded.
                        val downloadItem = movie.loadVideoInfo(view.context)

                        // Not downloaded: the overlay draws the button in its downloadable state.
                        if (downloadItem == null) {
                            view.toggleDownloadButton(content = movie, view = view, downloadable = true)
                        } else if (downloadItem.downloadPercent < 100) {
                            // Per-item progress mode hides both the switch and the icon in favour
                            // of the circular progress bar.
                            if (getAdConfig().individualProgressBar) {
                                view.findViewById<Switch>(R.id.download_media_button_switch).visibility = View.GONE
                                view.findViewById<ImageView>(R.id.download_media_button_icon).visibility = View.GONE
                                view.findViewById<RelativeLayout>(R.id.contentCircularProgressBar).visibility =
                                    View.VISIBLE
                                view.findViewById<ImageView>(R.id.unexpected_time_download).visibility = View.VISIBLE
                            } else {
                                // Otherwise the button type picks between the icon with the
                                // unexpected-time drawable and a checked switch; the circular
                                // progress views are hidden either way.
                                if (getAdConfig().buttonType == DisplayMode.ICON) {
                                    view.findViewById<ImageView>(R.id.download_media_button_icon).visibility =
                                        View.VISIBLE
                                    view.findViewById<ImageView>(R.id.download_media_button_icon)
                                        .setImageResource(R.drawable.unexpected_time_icon)
                                    view.findViewById<Switch>(R.id.download_media_button_switch).visibility = View.GONE
                                } else {
                                    view.findViewById<ImageView>(R.id.download_media_button_icon).visibility =
                                        View.GONE
                                    view.findViewById<Switch>(R.id.download_media_button_switch).visibility =
                                        View.VISIBLE
                                    view.findViewById<Switch>(R.id.download_media_button_switch).isChecked = true
                                }
                                view.findViewById<RelativeLayout>(R.id.contentCircularProgressBar).visibility =
                                    View.GONE
                                view.findViewById<ImageView>(R.id.unexpected_time_download).visibility = View.GONE
                            }
                            val title = view.findViewById<TextView>(R.id.download_media_button_text)
                            title.text = view.resources?.getString(R.string.download_media_button_downloading)
                            // PlayClickListener cancels this movie's download when the button is
                            // tapped.
                            view.findViewById<RelativeLayout>(R.id.download_media_button)
                                .setOnClickListener(PlayClickListener(view, this@MovieDownloadPresenter, movie))
                            binding?.observeDownloadEvents(movie, view)
                        } else {
                            view.toggleDownloadButton(content = movie, view = view, downloadable = false)
                            val title = view.findViewById<TextView>(R.id.download_media_button_text)
                            title.text = view.resources?.getString(R.string.download_media_button_delete)
                        }
                    }
                }

            }
        }
        movieSpringboardInteractor.loadContent(movie, downloadListener)


        // Local copy of the activity, captured by the metadata callback so it can hide the loading
        // indicator.
        val mvpView = mvpView

        // show loading dialog
        mvpView?.showLoadingFlag()
        // The movie's category supplies the identifiers, items and text for the VideoContent
        // request below.
        val ep = movie.category
        val seriesId = ep.seriesId
        val id = ep.id
        val items = ep.content
        val title = ep.title
        val description = ep.description
        // Hides the loading indicator on every result, errors included. The more-content row is
        // filled only when content came back, first with the movie and then with the category's
        // items.
        val metadataToContentLoadedListener = object : ((Throwable?, VideoContent?) -> Unit) {
            override fun invoke(error: Throwable?, applyContent: VideoContent?) {
                // hide loading dialog
                mvpView?.hideLoadingDialog()

                if (applyContent != null) {
                    view.findViewById<MoreContentRowView>(R.id.more_content_row_view).showContent(movie)
                    view.findViewById<MoreContentRowView>(R.id.more_content_row_view)
                        .showCategoryContents(applyContent, applyContent.content)
                }
            }

        }
        val videoContent = VideoContent(
            seriesId = seriesId,
            id = id,
            description = description.toString(),
            title = title,
            isLive = ep.isLive,
            content = items,
            contentCell = movie
        )
        // The result arrives in metadataToContentLoadedListener above.
        movieSpringboardInteractor.loadCategory(videoContent, metadataToContentLoadedListener)
    }

    override fun release() {
    }
}
