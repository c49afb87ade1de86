/*
 * Loads the names of the available guides into a spinner, then loads the schedule for whichever
 * name is picked. The view receives this screen as its CountrySelectedListener and the single
 * guide collection, which is passed again to every loadGuide call. Every failure offers a service
 * error retry that repeats the same step, and empty results show the no-guide message.
 */
package tv.floatleft.flicore.ui.simpleGuide

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Spinner
import app.config.baseActivity
import app.config.contentRepository
import app.config.resumePositionRepository
import app.config.showServiceError
import app.content.model.ContentCollection
import app.main.ViewIds
import d.a.a.a.guide.CountrySelectedListener
import d.a.a.a.guide.GuideView
import d.a.a.a.guide.repository.GuideRepository
import d.a.a.a.guide.repository.GuideRepositoryImpl
import tv.floatleft.flicore.ui.base.BaseScreen

/**
 * Guide without a player: the guide names from the content source fill the picker, and the
 * schedule of the picked one fills the list, with the airing on now (the highlighted one) at the
 * top.
 */
class SimpleGuideScreen : BaseScreen<GuideView>(), CountrySelectedListener {

    private val guide = ContentCollection()
    private var guideRepository: GuideRepository? = null

    override fun createView(context: Context): GuideView = GuideView(context, guide, this)

    override fun onSubscribe(context: Context?) {
        super.onSubscribe(context)
        // The !! throws if either repository is unset.
        guideRepository = GuideRepositoryImpl(resumePositionRepository!!, contentRepository!!)
        loadGuideNames()
    }

    private fun loadGuideNames() {
        baseActivity?.showLoadingFlag()
        autoUnsubscribe {
            guideRepository?.loadGuideNames { err, names ->
                baseActivity?.resetLoadingDialog()
                if (err != null) {
                    // The retry repeats the whole name load, including showing the loading flag
                    // again.
                    showServiceError { loadGuideNames() }
                } else if (names.isNullOrEmpty()) {
                    view?.showNoGuide()
                } else {
                    view?.menuOptions = names
                    (view?.findCachedView(ViewIds.guide_menu_picker) as? Spinner)?.adapter =
                        ArrayAdapter(activity, android.R.layout.simple_spinner_item, names)
                }
            }
        }
    }

    override fun onCountrySelected(countryName: String) {
        autoUnsubscribe {
            guideRepository?.loadGuide(guide, countryName) { err, loaded ->
                if (err != null) {
                    // The retry reloads the same name.
                    showServiceError { onCountrySelected(countryName) }
                } else if (loaded == null || loaded.content.isEmpty()) {
                    view?.showNoGuide()
                } else {
                    view?.guideViewAdapter?.guideItems = loaded.content
                    view?.guideViewAdapter?.notifyDataSetChanged()
                    // The list starts at the first highlighted item. With the highlight at index 2
                    // it starts at 2; with no highlighted item indexOfFirst gives -1, which is
                    // raised to 0.
                    view?.setStartIndex(loaded.content.indexOfFirst { it.highlighted }.coerceAtLeast(0))
                }
            }
        }
    }
}
