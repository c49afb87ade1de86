package menu.options.list

import android.content.Context
import app.config.getAppInfo
import app.ui.presenter.BasePresenter
import d.a.a.a.w.e.footer.OptionsFooterView2
import java.util.Calendar

class OptionsFooterPresenter(ctx: Context) : BasePresenter<OptionsFooterView2>(ctx)
                                                , OptionsPresenterMarker {

    override fun attachView(view: OptionsFooterView2) {
        super.attachView(view)

        // footer
        val copyRight = getAppInfo().copyRight.replace("%year%",
                Calendar.getInstance().get(Calendar.YEAR).toString())

        view.setCopyrightText(copyRight)
    }

}
