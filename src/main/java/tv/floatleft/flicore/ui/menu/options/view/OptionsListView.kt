/*
 * Shows a list of option entries where entries with a MenuItem value are selectable rows and all
 * other entries render as disabled headers. setEntries builds an OptionsAdapter over the given
 * list, puts it on the inflated ListView, selects the first row and sends clicks on MenuItem rows
 * to the presenter. The adapter picks a layout per row kind and looks up each label from a string
 * resource named by the entry's key. A click that arrives while presenter is null is dropped.
 */
package tv.floatleft.flicore.ui.menu.options.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import app.config.getStringResourceByName
import app.main.LayoutIds
import app.main.StringIds
import app.main.ViewIds
import d.a.a.a.w.e.footer.OptionsEntriesView
import menu.options.list.OptionsListContract
import tv.floatleft.flicore.config.FLIConfigModel

class OptionsListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), OptionsEntriesView {
    override var presenter: OptionsListContract? = null

    init {
        // The layout has to be inflated here, because setEntries finds the ListView by id and gets
        // null without it.
        inflate(context, LayoutIds.options_list, this)
    }

    override fun setEntries(options: ArrayList<Map.Entry<String?, Any?>>) {
        val adapter = OptionsAdapter(context, options)
        // This lets focusable views inside a row take focus rather than only the row itself.
        findViewById<ListView>(ViewIds.optionsList).itemsCanFocus = true
        findViewById<ListView>(ViewIds.optionsList).adapter = adapter
        adapter.notifyDataSetChanged()
        findViewById<ListView>(ViewIds.optionsList).setSelection(0)
        findViewById<ListView>(ViewIds.optionsList).onItemClickListener =
            AdapterView.OnItemClickListener { _, _, pos, _ ->
                // Only menu items are selectable, headers are ignored
                options[pos].takeIf { it.value is FLIConfigModel.MenuItem }?.apply {
                    // The takeIf above already checked that the value is a MenuItem, so this cast
                    // only narrows the generic types.
                    @Suppress("UNCHECKED_CAST")
                    presenter?.onOptionSelected(this as Map.Entry<String, FLIConfigModel.MenuItem>)
                }
            }
    }

    /**
     * The layout id -1 is never used, because getView inflates its own row layouts.
     */
    class OptionsAdapter(
        context: Context,
        private val options: ArrayList<Map.Entry<String?, Any?>>
    ) : ArrayAdapter<Map.Entry<String?, Any?>>(context, -1, options) {

        /**
         * No convertView reuse: each call inflates a fresh row. For example, the key "settings"
         * with a MenuItem value gets option_item and the description "settings" followed by the
         * button_accessibility string.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val inflater = LayoutInflater.from(context)
            val view: View
            val lbl2:TextView?
            if (options[position].value is FLIConfigModel.MenuItem) {
                view = inflater.inflate(LayoutIds.option_item, parent, false)
                view.contentDescription =
                    "${options[position].key}${context.resources.getString(StringIds.button_accessibility)}"
                lbl2 =  view.findViewById<TextView>(ViewIds.optionLabel)
            } else{
                view = inflater.inflate(LayoutIds.option_header, parent, false)
                view.contentDescription = options[position].key
                view.isEnabled = false
                lbl2 = view.findViewById<TextView>(ViewIds.optionHeader)
            }
            // The key is a resource name, not display text. The safe call leaves the text unset
            // when the inflated layout lacks the expected label id.
            lbl2?.text = getStringResourceByName(context, options[position].key)
            return view
        }
    }
}
