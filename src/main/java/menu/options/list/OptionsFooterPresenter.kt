package menu.options.list

import android.content.Context
import app.config.getAppInfo
import app.ui.presenter.BasePresenter
import d.a.a.a.w.e.footer.OptionsFooterView
import java.util.Calendar

class OptionsFooterPresenter(ctx: Context) : BasePresenter<OptionsFooterView>(ctx)
                                                , OptionsPresenterMarker {

    override fun attachView(view: OptionsFooterView) {
        super.attachView(view)

        // footer
        val copyRight = getAppInfo().copyRight.replace("%year%",
                Calendar.getInstance().get(Calendar.YEAR).toString())

        view.setCopyrightText(copyRight)
    }

}
