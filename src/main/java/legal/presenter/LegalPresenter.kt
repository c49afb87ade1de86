/*
 * Builds the legal screen's text when a view attaches. It joins a string array resource into one
 * template and fills it with the terms of use, privacy policy and EULA values from getAppInfo().
 */
package legal.presenter

import android.content.Context
import app.config.getAppInfo
import app.main.ResLayout
import app.ui.presenter.BasePresenter
import legal.view.LegalViewContract

class LegalPresenter(ctx: Context) : BasePresenter<LegalViewContract>(ctx),
                                     LegalPresenterContract {

    override fun onViewAttached(view: LegalViewContract) {
        super.onViewAttached(view)
        // With no context, the chain yields null and the view gets an empty string.
        val policyText = context?.resources
                                 ?.getStringArray(ResLayout.legal_text)
                                 ?.joinTo(StringBuilder(), separator = "\n")
                                 ?.toString()
                                 ?.let {
                                     // The joined lines act as a format string; its placeholders
                                     // take the three values in order: terms, privacy, EULA.
                                     String.format(it,
                                                   getAppInfo().termsOfUse,
                                                   getAppInfo().privacyPolicy,
                                                   getAppInfo().eula)
                                 }
                                 ?: ""
        view.setPolicyText(policyText)
    }

}
