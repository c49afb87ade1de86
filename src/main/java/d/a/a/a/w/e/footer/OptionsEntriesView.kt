/*
 * Contract for a view that displays a list of key/value option entries.
 */
package d.a.a.a.w.e.footer

import app.ui.view.PresenterAwareView
import menu.options.list.OptionsListContract

interface OptionsEntriesView : PresenterAwareView<OptionsListContract> {

  fun setEntries(entries: ArrayList<Map.Entry<String?, Any?>>)
}
