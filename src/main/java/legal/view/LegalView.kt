/*
 * Inflates the legal layout and shows the policy text that its presenter supplies. It also passes
 * orientation requests to the context when that context can handle them. The policy text view is
 * looked up once and kept in a lazily created map.
 */
package legal.view

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.config.updateNetworkState
import app.main.LayoutIds
import app.main.ViewIds
import app.ui.orientation.OrientationRequestDelegate
import app.ui.orientation.OrientationRequester
import app.util.delegate.WeakDelegate
import legal.presenter.LegalPresenterContract

class LegalView(ctx: Context) : RelativeLayout(ctx),
                                OrientationRequester,
                                LegalViewContract {

    /**
     * The property is null whenever the context is not an OrientationRequestDelegate.
     */
    override val orientationRequestDelegate: OrientationRequestDelegate? by WeakDelegate { ctx as? OrientationRequestDelegate }

    override var presenter: LegalPresenterContract? = null

    // Views are looked up once by id and reused afterwards
    private var viewCache: HashMap<Int, View>? = null

    init {
        View.inflate(ctx, LayoutIds.legal_view, this)
        updateNetworkState(this, context)
    }

    override fun setPolicyText(text: String) {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        // The first call looks the text view up by id and later calls reuse the stored view.
        val policyText = cache.getOrPut(ViewIds.policyText) { findViewById(ViewIds.policyText) } as TextView
        policyText.setText(text)
    }

    override fun setRequestedOrientation(orientation: Int) = orientationRequestDelegate?.requestOrientation(orientation) ?: Unit

}
