package common.util

import app.config.getProgressRepository
import app.content.model.MvpdProvider
import app.main.App

/**
 * Shared state reads for code that holds no context of its own.
 */
object ObjectUtils {
    /**
     * The TV provider the user is signed in with, as the app holds it; null when there is none.
     */
    fun getMvpdProvider(): MvpdProvider? = (getProgressRepository().ctx.applicationContext as? App)?.currentScreen
}
