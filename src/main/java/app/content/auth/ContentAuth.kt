/*
 * Declares the contract for loading and checking authenticated content, on top of ContentSource.
 * Most operations report through a callback whose first argument is the error, or null on success,
 * and whose second is the result. Those that return a Subscription can be cancelled by
 * unsubscribing it. ContentAuthPresenter implements it over a ContentService.
 */
package app.content.auth

import app.content.model.BaseContent
import app.content.model.ImageRequest
import app.content.model.VideoContent
import app.ui.nav.content.ContentSource
import rx.Subscription
import tv.floatleft.flicore.config.FLIConfigModel

/**
 * Provide authenticated content.
 */
interface ContentAuth : ContentSource {
    /**
     * Returns its answer directly, with no callback.
     */
    fun resolveDeepLink(deepLinkItem: ImageRequest, items: List<VideoContent>?): ImageRequest?
    fun loadPage(page: Int, callback: (Throwable?, VideoContent?) -> Unit): Subscription?
    fun loadCategoryByName(name: String?, callback: (Throwable?, List<VideoContent>?) -> Unit): Subscription?
    fun loadItems(items: List<VideoContent>?, callback: (Throwable?, VideoContent?) -> Unit): Subscription?
    fun authenticate(callback: (Throwable?, Boolean?) -> Unit): Subscription
    /**
     * The methods below loadCategory return nothing, so callers cannot cancel these requests;
     * results arrive only through the callback.
     */
    fun loadCategory(category: VideoContent, page: Int, callback: (Throwable?, VideoContent?) -> Unit): Subscription?
    fun updateOptions(content: BaseContent?, options: ArrayList<Map.Entry<String, FLIConfigModel.MenuItem>>, callback: (ArrayList<Map.Entry<String, FLIConfigModel.MenuItem>>) -> Unit)
    fun verifyContent(content: BaseContent, callback: (Throwable?, Boolean?) -> Unit)
    fun verifyAccess(content: BaseContent, callback: (Throwable?, Boolean?) -> Unit)
    /**
     * A plain property read, separate from the callback-based authenticate.
     */
    val isAuthenticated: Boolean
}
