package app.secondhome

import app.analytics.Analytics
import app.analytics.event.AppOpenEvent
import app.config.baseActivity
import app.config.getUiConfig
import app.config.openUrl
import app.config.showUpdateDialog
import app.device.info.DeviceInfo
import app.ui.nav.content.EmptyCategoryError
import app.ui.nav.content.NoContentError

/**
 * Callback for the result of the store version check on the second home screen.
 * [outer] Class which this function is attached to for accessing values and executing operations to call this version.
 * */
internal class StoreVersionCallback(private val outer: StoreVersionController) : Function2<@ParameterName(name = "error") Throwable?, @ParameterName(name = "storeVersionIsLatest") Boolean?, Unit> {
    /**
     * If the store version is not the latest, the [SecondHomeInteractor.isAuthenticated] check passes and the device is not a TV, an update dialog
     * is shown through [showUpdateDialog].
     * [autoUnsubscribe] is then used to load the categories and their items.
     * On error the loading dialog is reset and [SecondHomeScreen.showAndTrackServiceError] is called.
     * @param [error] [Throwable] error that might have occurred during the execution of version update checks.
     * @param [storeVersionIsLatest] result of the store version check.
     * */
    override fun invoke(error: Throwable?, storeVersionIsLatest: Boolean?) {
        error?.let {
            // On error, neither the update dialog nor the category load runs.
            outer.outer.baseActivity?.resetLoadingDialog()
            outer.outer.showAndTrackServiceError()
        } ?: run {
            // Without a context no update dialog is offered, but the category load below still
            // runs.
            outer.context?.let {
                // The dialog needs an outdated store version, an authenticated user and a device
                // that is not a TV; a null interactor counts as not authenticated.
                if (storeVersionIsLatest == false && outer.outer.secondHomeInteractor?.isAuthenticated == true && !DeviceInfo.isTelevision(it)) {
                    val appStoreUrl = "http://play.google.com/store/apps/details?id=" + it.packageName
                    outer.outer.showUpdateDialog(outer.outer.openUrl(appStoreUrl))
                }
            }
            // The category load starts right after the dialog is requested and does not wait for
            // the user's answer.
            outer.outer.autoUnsubscribe {
                outer.outer.secondHomeInteractor?.loadCategoryByName(outer.outer.content?.id) { catError, cat ->
                    outer.outer.apply {
                        // The categories and brand logo are set before the error check, so they
                        // update even when the load fails and cat is null.
                        categories = cat
                        displayBrandLogo()
                        if (catError != null) {
                            // This is the same error rule as CategoriesErrorHandler: the prompt
                            // appears only for empty-category or no-content errors when enabled.
                            if (getUiConfig().noCategoriesPromptEnabled && (catError is EmptyCategoryError || catError is NoContentError)) {
                                outer.outer.showNoCategoriesPrompt()
                            } else {
                                outer.outer.showAndTrackServiceError()
                            }
                            outer.outer.baseActivity?.resetLoadingDialog()
                        } else {
                            outer.outer.apply {
                                autoUnsubscribe {
                                    // Items are requested only after the category loaded without
                                    // error, and they are loaded for the category just stored.
                                    secondHomeInteractor?.loadItems(cat) { itemError, content ->
                                        if (itemError != null) {
                                            if (getUiConfig().noCategoriesPromptEnabled && (itemError is EmptyCategoryError || itemError is NoContentError)) {
                                                outer.outer.showNoCategoriesPrompt()
                                            } else {
                                                outer.outer.showAndTrackServiceError()
                                            }
                                            outer.outer.baseActivity?.resetLoadingDialog()
                                        } else {
                                            outer.outer.apply {
                                                displayAllCategoriesContent()
                                                Analytics.trackEvent(AppOpenEvent(false))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
