package tv.floatleft.flicore.ui.menu.nielsen.optout

import android.content.Context
import androidx.annotation.Keep
import app.analytics.AnalyticsSession
import com.wealthfront.magellan.Screen
import measurement.MeasurementSession
import nielsen.optout.NielsenOptoutContainer
import nielsen.optout.presenter.NielsenOptoutPresenter

/**
 * The measurement opt-out page of the analytics session, in a web view that closes the screen
 * when the page answers with the opt-out scheme.
 */
@Keep
class NielsenOptoutScreen(private val session: AnalyticsSession? = MeasurementSession()) : Screen<NielsenOptoutContainer>() {

    private var presenter: NielsenOptoutPresenter? = null

    override fun createView(context: Context): NielsenOptoutContainer = NielsenOptoutContainer(context)

    override fun onShow(context: Context) {
        super.onShow(context)
        presenter = NielsenOptoutPresenter(activity, session, this).also { it.attachView(getView().optoutView) }
    }

    override fun onHide(context: Context) {
        presenter?.detachView()
        presenter = null
        super.onHide(context)
    }

    fun close() {
        navigator.goBack()
    }

    override fun getTitle(context: Context): String = "Nielsen Opt-out"
}
