/*
 * Turns the configured menu into one flat list for the options view, and sends selected items to
 * the bound display. On attach, sections are filtered and relabelled by login state. Each
 * section's header (if enabled) and its items are added in order. bind must run before a selection
 * for navigation to reach any display.
 */
package menu.options.list

import android.content.Context
import app.base.BaseActivity
import app.config.getConfig
import app.screen.ScreenDefinition
import app.ui.presenter.BasePresenter
import d.a.a.a.w.e.footer.OptionsEntriesView
import menu.options.screen.OptionsDisplay
import tv.floatleft.flicore.config.FLIConfigModel

class OptionsListPresenter(ctx: Context) : BasePresenter<OptionsEntriesView>(ctx),
                                                        OptionsListContract {
    private var display: OptionsDisplay? = null

    override fun unbind(binding: OptionsDisplay) {
    }

    override fun bind(binding: OptionsDisplay?) {
        this.display = binding
    }

    override fun release() {
    }

    override fun attachView(view: OptionsEntriesView) {
        super.attachView(view)

        // The context must be a BaseActivity or this cast throws. A null cacheManager leaves the
        // user name null and counts as unauthenticated.
        val authRepository = (context as BaseActivity).baseApplication.cacheManager

        val userAuthenticated = authRepository?.userName()
        val isAuthenticated = authRepository?.isAuthenticated() ?: false

        val entries = mutableListOf<Map.Entry<String?,Any?>>()


        // Only the "USER" section depends on login: it is dropped when not authenticated. Every
        // other section is always kept.
        val viewSections = getConfig().menu.sections.filter {
            (if (!isAuthenticated) it.key!="USER" else true) && (if (isAuthenticated)
                true else true)
        }.mapKeys {
            // The USER section's key is replaced by the upper-cased user name. If the name is
            // null, the header key is null.
            if (it.key=="USER") userAuthenticated?.toUpperCase() else it.key
        }

        // Sections keep their configured order. With enableMenuSections off, only items appear, as
        // one unbroken list.
        viewSections.forEach { section ->
            if (getConfig().enableMenuSections) entries.add(section)

            section.value.items.forEach { item ->
                entries.add(item)
            }
        }



        view.setEntries(ArrayList(entries))
    }

    /**
     * The item's screen and auth flag (null means false) form the navigation definition. The
     * item's url is passed as showOption's second argument. Nothing happens if no display is
     * bound.
     */
    override fun onOptionSelected(option: Map.Entry<String,FLIConfigModel.MenuItem>) {
        val navigationTag = ScreenDefinition(
                option.value.screen,
                option.value.authRequired?:false
        )

        display?.showOption(navigationTag, option.value.url)
    }
}
