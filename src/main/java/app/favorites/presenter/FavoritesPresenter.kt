/*
 * Loads favorites through the repository into a CategoryView, or sends an unauthenticated user to
 * sign-in and, on a later attach, back out. attachView subscribes on the IO scheduler and delivers
 * to FavoritesLoadObserver on the main thread, and release cancels the load. The favorites list is
 * shared with the observers, which replace or shrink it and then update the view.
 */
package app.favorites.presenter

import app.config.baseApplication
import app.content.model.BaseContent
import app.content.model.ContentService
import app.download.store.DownloadStore
import app.base.BaseActivity
import app.ui.presenter.BasePresenter
import app.ui.presenter.PresenterContract
import app.ui.category.CategoryView
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import tv.floatleft.flicore.ui.favorites.FavoritesScreen

class FavoritesPresenter(val activity: BaseActivity, val repository: ContentService?, val cache: DownloadStore?) :
        BasePresenter<CategoryView>(activity), FavoritesPresenterContract, PresenterContract<FavoritesScreen> {

    /**
     * bind must run before attachView. Otherwise isAuthenticated returns false and no
     * navigator is available.
     */
    var favoritesScreen: FavoritesScreen? = null
    var favorites = mutableListOf<BaseContent>()
    private var signInOffered = false
    private var subscription: Subscription? = null

    override fun bind(screen: FavoritesScreen?) {
        this.favoritesScreen = screen
    }

    override fun unbind(binding: FavoritesScreen) {
    }

    override fun attachView(view: CategoryView) {
        super.attachView(view)
        activity.showLoadingFlag();
        val isAuthenticated = isAuthenticated()
        if (isAuthenticated) {
            // If repository is null the chain short-circuits and subscription stays null, so
            // release does nothing.
            subscription = repository?.loadCellList()?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())?.subscribe(FavoritesLoadObserver(this))
        } else {
            // Posted: the navigator can't leave this screen while it is still showing it. Back from
            // the sign-in offered once leaves this screen too, with nothing left loading.
            activity.resetLoadingDialog()
            // back is read before signInOffered is set: the first unauthenticated attach gets
            // false and shows sign-in, and every later one gets true and goes back, because the
            // private flag is never cleared here.
            val back = signInOffered
            favoritesScreen?.navigator?.let { activity.window.decorView.post { if (back) it.goBack() else m.a.c.a.a.showSignIn(it) } }
            signInOffered = true
        }
    }

    fun isAuthenticated(): Boolean {
        return (favoritesScreen?.baseApplication?.cacheManager?.isAuthenticated() ?: false)
    }

    override fun release() {
        // Clears the dialog only while the load is still live, because the observers clear it
        // themselves once it ends; nulling the field makes a second release a no-op.
        if (subscription?.isUnsubscribed == false) activity.resetLoadingDialog()
        subscription?.unsubscribe()
        subscription = null
    }

}
