/*
 * Declares what a content list presenter offers beyond ContentSource: loading the item list,
 * authentication, paged category loading, favorites and deep links. Every asynchronous result
 * comes back through an (error, result) callback, and most loads return a Subscription the caller
 * can cancel.
 */
package app.content.presenter

import app.content.model.BaseContent
import app.content.model.ImageRequest
import app.content.model.VideoContent
import app.ui.nav.content.ContentSource
import rx.Subscription

interface ContentListContract : ContentSource {
    fun loadItems(callback: (error: Throwable?, items: List<VideoContent>?) -> Unit): Subscription?
    fun authenticate(callback: (error: Throwable?, authorized: Boolean?) -> Unit): Subscription
    fun loadFirstPage(items: List<VideoContent>?, callback: (error: Throwable?, category: VideoContent?) -> Unit): Subscription?
    fun loadMore(offset: Int, callback: (error: Throwable?, category: VideoContent?) -> Unit): Subscription?
    fun removeFavorite(content: BaseContent, callback: (error: Throwable?, favorite: Boolean?) -> Unit)
    fun addFavorite(content: BaseContent, callback: (error: Throwable?, favorite: Boolean?) -> Unit)
    fun loadCategory(category: VideoContent, rowIndex: Int, callback: (error: Throwable?, category: VideoContent?) -> Unit): Subscription?
    fun isAuthenticated(): Boolean
    fun resolveDeepLink(deepLinkItem: ImageRequest, item: List<VideoContent>?) : ImageRequest?
}
