package series.springboard.view

import app.content.model.BaseContent
import app.content.model.ContentCell
import app.content.model.VideoContent
import app.movie.springboard.presenter.MovieSpringboardActions
import app.ui.view.PresenterAwareView

/**
 * Contract between view and presenter for showing springboard content
 */
interface SeasonEpisodesView : PresenterAwareView<MovieSpringboardActions> {

    /**
     * Shows the given content
     * @param content Content instance
     */
    fun showContent(content: BaseContent)

    /**
     * Shows the given title
     */
    fun showTitle(title: String)

    /**
     * Sets the collection of videos to a category container
     * @param category Category wrapper
     * @param contents Video collection
     */
    fun showCategoryContents(category: VideoContent, contents: List<ContentCell>)

}
