package app.secondhome

import app.analytics.Analytics
import app.analytics.event.AppOpenEvent
import app.config.baseActivity
import app.config.getUiConfig
import app.content.model.VideoContent
import app.ui.nav.content.EmptyCategoryError
import app.ui.nav.content.NoContentError

/***
 * Callback for the result of loading the content of a category.
 * @property [outer] Wrapper [CategoriesController] that gives access to the second home screen.
 * ***/
internal class CategoriesErrorHandler(private val outer: CategoriesController) : Function2<@ParameterName(name = "error") Throwable?, @ParameterName(name = "content") VideoContent?, Unit> {
    /**
     * On error this calls [SecondHomeScreen.showNoCategoriesPrompt] when the UI configuration enables it
     * and the error is an [EmptyCategoryError] or a [NoContentError], otherwise [SecondHomeScreen.showAndTrackServiceError].
     * It also resets the loading dialog in-app with [resetLoadingDialog].
     * On success it displays all the content categories and tracks an [AppOpenEvent].
     * @param [error] [Throwable] error that might have occured during the loading of content in the app.
     * @param [content] [VideoContent] that was loaded.
     *
     * */
    override fun invoke(error: Throwable?, content: VideoContent?) {
        // A null error is the success path; content is not checked before the categories are
        // displayed.
        if (error != null) {
            // The no-categories prompt needs both the UI flag and an empty-category or no-content
            // error; any other error, or a disabled flag, shows the service error instead.
            if (getUiConfig().noCategoriesPromptEnabled && (error is EmptyCategoryError || error is NoContentError)) {
                outer.outer.showNoCategoriesPrompt()
            } else {
                outer.outer.showAndTrackServiceError()
            }
            // This runs after either error message, so the loading dialog is always reset on
            // failure.
            outer.outer.baseActivity?.resetLoadingDialog()
        } else {
            outer.outer.apply {
                displayAllCategoriesContent()
                // AppOpenEvent is tracked only after the content is displayed, never on the error
                // path.
                Analytics.trackEvent(AppOpenEvent(false))
            }
        }
    }
}
