package app.movie.springboard.presenter

import android.content.Context
import android.view.View
import app.content.model.BaseContent
import app.content.model.Series
import app.content.model.VideoContent
import app.base.BaseActivity
import app.ui.presenter.BasePresenter
import app.ui.presenter.PresenterContract
import movie.springboard.interactor.MovieSpringboardInteractor
import series.springboard.view.SeasonEpisodesView
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen

/**
 * The screen is set through attachView. Before that, every forwarded action is a no-op.
 */
class MovieSpringboardPresenter(
        ctx: Context,
        private val movieSpringboardInteractor: MovieSpringboardInteractor,
        private val selectedContent: BaseContent
) : BasePresenter<SeasonEpisodesView>(ctx), MovieSpringboardActions, PresenterContract<MovieSpringboardScreen> {

    private var screen: MovieSpringboardScreen? = null

    override fun bind(binding: MovieSpringboardScreen?) {
        screen = binding
    }

    override fun onViewAttached(view: SeasonEpisodesView) {
        super.onViewAttached(view)
        with(view) {
            showTitle(selectedContent.category.title)

            selectedContent.run {
                with(category) {
                    // Rebuilds the selected item's category as a VideoContent whose parent is the
                    // selected item, so the interactor can load its siblings.
                    val videoContent = VideoContent(
                            sortIndex = sortIndex,
                            id = id,
                            title = title,
                            brand = subtitle.toString(),
                            imageUrl = imageUrl,
                            type = type,
                            isLive = isLive,
                            content = content,
                            contentCell = selectedContent
                    )

                    // On error, only the loading dialog is reset. If there is no error but the
                    // category is null, nothing happens and the dialog stays up.
                    movieSpringboardInteractor.loadCategory(videoContent) { throwable, category ->
                        if (throwable != null) {
                            (screen?.activity as? BaseActivity)?.resetLoadingDialog()
                        } else {
                            // Items titled like the selected content are left out of the list. For
                            // example, if the category holds A, B and the selected A, only B is
                            // listed.
                            category?.let { videoCategory ->
                                showCategoryContents(
                                        videoCategory,
                                        videoCategory.content.filter { it.title != selectedContent.title }
                                )

                                // Only shown when the category has at least one item
                                videoCategory.content.getOrNull(0)?.let {
                                    showContent(selectedContent)
                                }

                                (screen?.activity as? BaseActivity)?.resetLoadingDialog()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun unbind(binding: MovieSpringboardScreen) = Unit

    override fun release() = Unit

    override fun playContent(content: BaseContent) {
        screen?.playVideo(content)
    }

    override fun cancelDownload(selectedMediaItem: BaseContent, viewItem: View) {
        screen?.onCancelDownload(selectedMediaItem, viewItem)
    }

    override fun toggleDownloadButton(selectedMediaItem: BaseContent, viewItem: View, toSelected: Boolean) {
        screen?.toggleMediaDownloadButton(selectedMediaItem, viewItem, toSelected)
    }

    override fun goToMoreContent(content: Series) {
        screen?.goToSelectedMoreContentSpringboard(content)
    }

    override fun downloadMedia(selectedMediaItem: BaseContent, viewItem: View) {
        screen?.listenDownloadMedia(selectedMediaItem, viewItem)
    }

    /**
     * Routes to the same springboard navigation as goToMoreContent.
     */
    override fun onContentSelected(content: BaseContent) {
        screen?.goToSelectedMoreContentSpringboard(content)
    }
}
