package app.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.wealthfront.magellan.Navigator

/**
 * An activity hosting one Magellan navigator for the whole app. The navigator is static, so the
 * screens and helpers can reach it without a reference to the activity; it is created once by
 * createNavigator() and handed each activity's lifecycle.
 */
abstract class SingleActivity : AppCompatActivity() {

    protected abstract fun createNavigator(): Navigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (current == null) {
            current = createNavigator()
        }
        owner = this
    }

    /**
     * The navigator looks up its container, so it starts once the subclass has set its layout.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        navigator.onCreate(this, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        navigator.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        navigator.onResume(this)
    }

    override fun onPause() {
        navigator.onPause(this)
        super.onPause()
    }

    override fun onDestroy() {
        navigator.onDestroy(this)
        // A finished activity takes its back stack with it, unless a newer activity already uses it.
        if (owner === this) {
            if (isFinishing) {
                current = null
            }
            owner = null
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (!navigator.handleBack()) {
            super.onBackPressed()
        }
    }

    companion object {

        private var current: Navigator? = null

        private var owner: SingleActivity? = null

        @get:JvmName("navigator")
        val navigator: Navigator
            get() = current ?: throw IllegalStateException("No navigator: the activity has not been created")

        @JvmStatic
        fun getNavigator(): Navigator = navigator

        /**
         * Drops the navigator, so that the next activity creates a new one.
         */
        @JvmStatic
        fun reset() {
            current = null
        }
    }
}
