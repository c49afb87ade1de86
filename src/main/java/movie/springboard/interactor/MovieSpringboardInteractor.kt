/*
 * Defines the asynchronous loads a movie springboard needs, each reporting through a callback that
 * takes an error and a result, on top of the series-item behaviour it inherits.
 */
package movie.springboard.interactor

import app.content.model.BaseContent
import app.content.model.VideoContent
import app.series.item.SeriesItemContract

interface MovieSpringboardInteractor : SeriesItemContract {

    fun loadCategory(category: VideoContent, callback: (Throwable?, VideoContent?) -> Unit)

    fun loadMetadata(callback: (Throwable?, Map<String, String>?) -> Unit)

    fun loadContent(content: BaseContent, callback: (Throwable?, BaseContent?) -> Unit)

}
