package tv.floatleft.flicore.ui.favorites

import android.content.Context

import androidx.annotation.Keep

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import tv.floatleft.flicore.R
import app.config.baseActivity
import app.config.baseApplication
import app.config.createDialog
import app.content.model.BaseContent
import app.base.BaseActivity
import app.favorites.FavoritesScreenView
import tv.floatleft.flicore.ui.base.BaseScreen
import tv.floatleft.flicore.ui.devicelinking.DeviceLinkingScreen
import app.download.store.SocialStore
import app.favorites.presenter.FavoritesPresenter
import app.favorites.presenter.RemoveFavoriteObserver
import tv.floatleft.flicore.ui.springboard.movie.MovieSpringboardScreen

/**
 * Favorites Screen is used to display Favorites to the User.
 */
@Keep
class FavoritesScreen : BaseScreen<FavoritesScreenView>()
{
    /**
     * Built on first use, once the activity exists; throws ClassCastException if the activity is
     * not a BaseActivity. The content service is null when the base application is null.
     */
    private val favoritesPresenter by lazy {
        FavoritesPresenter(
                activity = activity as BaseActivity,
                repository = baseApplication?.settings,
                cache = baseApplication?.settings?.let { SocialStore(it) }
        )
    }

    /**
     * Event for when a Media Item Cell is clicked.
     * It navigates to the Movie Springboard Screen for the given content.
     * The second parameter is not used.
     *
     * @see BaseContent
     */
    fun onMediaItemCellClicked(content: BaseContent, newId: Int) {
        navigator.goTo(MovieSpringboardScreen(content))
    }

    /**
     * Sets the title and attaches the favorites presenter to the favorites view.
     */
    override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)
        baseActivity?.setTitle(activity.resources.getString(R.string.favorites))

        // Runs on every subscribe with the same lazily built presenter.
        bind(favoritesPresenter)
        favoritesPresenter.attachView(view.favoritesView)
    }

    /**
     * Asks the user to confirm removing a favorite.
     * On confirmation it removes the `BaseContent` object if the user is authenticated,
     * otherwise it navigates to the Activation Code Screen.
     *
     * @see BaseContent
     */
    fun removeFavorite(favorite: BaseContent) {
        val noticeDialog = createDialog(activity).apply {
            // An empty title leaves only the message showing.
            setTitle("")
            setMessage(this@FavoritesScreen.activity.resources.getString(R.string.remove_favorite_dialog_msg))
            setPositiveButtonText(this@FavoritesScreen.activity.resources.getString(R.string.remove))
            positiveButtonAction = {
                when (favoritesPresenter.isAuthenticated()) {
                    true -> {
                        // Nothing happens without a content source. The removal runs on the io scheduler
                        // and the observer receives results on the main thread.
                        favoritesPresenter.repository?.isCellCached(favorite)
                                ?.observeOn(AndroidSchedulers.mainThread())
                                ?.subscribeOn(Schedulers.io())
                                ?.subscribe(RemoveFavoriteObserver(favoritesPresenter, favorite))
                    }
                    false -> {
                        // Nothing happens if the presenter has no screen or navigator.
                        favoritesPresenter.favoritesScreen?.navigator?.goTo(DeviceLinkingScreen())
                    }
                }
            }
            setNegativeButtonText(this@FavoritesScreen.activity.resources.getString(R.string.cancel))
        }
        // The cancel button has no action attached.
        showDialog(noticeDialog)
    }

    /**
     * Creates the FavoritesScreenView view of this screen.
     *
     * @see FavoritesScreenView
     */
    override fun createView(context: Context) : FavoritesScreenView {
        return FavoritesScreenView(context)
    }
}
