/*
 * Inflates the movie springboard layout into this screen view and exposes its more-content row and
 * movie content child views, each found by id on first access.
 */
package app.movie.springboard

import android.content.Context
import android.view.View
import app.R
import app.content.model.BaseContent
import com.wealthfront.magellan.BaseScreenView
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen
import tv.floatleft.flicore.ui.springboard.movie.view.MoreContentRowView
import tv.floatleft.flicore.ui.springboard.movie.view.MovieContentView

class MovieSpringboardView2(ctx: Context, val content: BaseContent) : BaseScreenView<MovieSpringboardScreen>(ctx) {
    internal val moreContentRowView: MoreContentRowView by lazy {
        findViewById<MoreContentRowView>(R.id.more_content_row_view)
    }
    internal val movieContentView: MovieContentView by lazy {
        findViewById<MovieContentView>(R.id.movie_content_view)
    }

    /**
     * Inflation must run here, before either lazy property is read, because findViewById finds
     * nothing until the layout is attached to this view.
     */
    init {
        View.inflate(ctx, R.layout.movie_springboard_view, this)
    }

}
