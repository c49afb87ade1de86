/*
 * Shows a list of TimeBlock entries as an expandable guide. Each block is a group row with its
 * title, subtitle, time and an "on now" treatment, and it has one child row with its description
 * when that description is not empty. Group and child IDs are just positions, and hasStableIds
 * reports false. When onNowCellColor is not blank, it replaces the default on-now container for
 * highlighted rows with a colored background and a visible time label.
 */
package app.home.row

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.content.model.TimeBlock
import app.main.ColorResources
import app.main.DrawableIds
import app.main.LayoutIds
import app.main.ResInteger
import app.main.ViewIds

/**
 * EPG Adapter. Allowed to expand and collapse items
 */
class GuideExpandableAdapter constructor(
    var context: Context, var guideItems: List<TimeBlock> = emptyList(),
    var onNowCellColor: String = ""
) : BaseExpandableListAdapter() {

    /**
     * The whole TimeBlock for the group is returned whatever childPosition is, since a group has
     * at most one child.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return guideItems[groupPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        viewGroup: ViewGroup
    ): View? {
        val description = guideItems[groupPosition].description
        var v = convertView
        // convertView is reused when given. A fresh view is inflated with no parent, so
        // LayoutInflater does not apply the root layout params from the XML.
        if (convertView == null) {
            val service = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            val layoutInflator = service as LayoutInflater
            v = layoutInflator.inflate(LayoutIds.lsg_view_item, null)
        }
        val item = v?.findViewById<TextView>(ViewIds.expandedListDescription)
        if (item != null) {
            var text: String? = description
            val channel = guideItems[groupPosition].channel
            // For example, channel "5" and description "News" give "(5) News"; a null or blank
            // channel leaves the description as it is.
            if (channel?.isNotBlank() == true) {
                text = "($channel) $description"
            }
            // A null description with no channel shows as an empty string.
            item.text = text ?: ""
        }

        return v
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Only an exactly empty description gives no child; any other value, including null, gives
        // one child row.
        if (guideItems[groupPosition].description != "") {
            return 1
        }
        return 0
    }

    override fun getGroup(groupPosition: Int): Any? {
        // getOrNull returns null for an out-of-range position, whereas getChild would throw.
        return guideItems.getOrNull(groupPosition)
    }

    override fun getGroupCount(): Int {
        return guideItems.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    @SuppressLint("ResourceType")
    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        viewGroup: ViewGroup
    ): View? {
        val item = guideItems.getOrNull(groupPosition)
        var v = convertView
        if (convertView == null) {
            val service = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            val layoutInflator = service as LayoutInflater
            v = layoutInflator.inflate(LayoutIds.lsg_view_group, null)
        }

        // The indicator is set on every call, because a reused view may carry the opposite state.
        if (isExpanded) {
            v?.findViewById<ImageView>(ViewIds.group_indicator)
                    ?.setImageDrawable(
                            ContextCompat.getDrawable(context, DrawableIds.less)
                    )
        } else {
            v?.findViewById<ImageView>(ViewIds.group_indicator)
                    ?.setImageDrawable(
                            ContextCompat.getDrawable(context, DrawableIds.more_caret)
                    )
        }

        if (item != null) {
            // The background is reset to lsg_background first, so a recycled row that was colored
            // as on-now does not keep that color.
            v?.setBackgroundColor(ContextCompat.getColor(context,
                    ColorResources.lsg_background))
            val onNow = v?.findViewById<TextView>(ViewIds.on_now_label)
            // The typeface style comes from an integer resource, falling back to 0, which is
            // Typeface.NORMAL.
            onNow?.typeface = android.graphics.Typeface.defaultFromStyle(
                    context.resources?.getInteger(
                            ResInteger.lsg_on_now_typeface_style
                    ) ?: 0
            )

            val container = v?.findViewById<RelativeLayout>(ViewIds.on_now_container)
            if (v != null && container != null) {
                // The on-now container starts hidden and is shown only for a highlighted row when
                // no custom color is set.
                container.visibility = GONE

                // There are three outcomes. A highlighted row with a color gets that background
                // and a visible time label. A highlighted row without a color gets the default
                // container and a hidden time label. A row that is not highlighted gets a visible
                // time label.
                if (item.highlighted) {
                    v.findViewById<TextView>(ViewIds.on_now_time_label)?.text =
                        item.displayedTimeBlock

                    /**
                     * Don't show this label. This label will
                     * only be shown when there is a color that is set
                     * in the lsg.
                     */
                    v.findViewById<TextView>(ViewIds.time_label)?.visibility = GONE

                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse.
                    if (onNowCellColor.isNotBlank()) {
                        // set the list view row background to the on now color retrieved from the lsg
                        val backgroundColor = Color.parseColor(onNowCellColor)
                        v.setBackgroundColor(backgroundColor)
                        /**
                         * This label will
                         * only be shown when there is a color that is set
                         * in the lsg.
                         */
                        v.findViewById<TextView>(ViewIds.time_label)?.visibility = VISIBLE
                    } else {
                        /*
                         This is the default "on now" view
                          */
                        container.visibility = VISIBLE
                    }
                } else {
                    /*
                     This is the default non-"on now" view
                      */
                    v.findViewById<TextView>(ViewIds.time_label)?.visibility = VISIBLE
                }
            }

            v?.findViewById<TextView>(ViewIds.listTitle)?.text = item.title
            v?.findViewById<TextView>(ViewIds.listTitle)?.typeface =
                    android.graphics.Typeface.defaultFromStyle(
                            context.resources?.getInteger(
                                    ResInteger.lsg_series_title_typeface_style
                            ) ?: 0
                    )
            v?.findViewById<TextView>(ViewIds.listSubtitle)?.text = item.subtitle
            // The time label text is set on every row, while its visibility was decided above.
            v?.findViewById<TextView>(ViewIds.time_label)?.text = item.displayedTimeBlock
        }
        return v
    }

    /**
     * This returns false because the IDs are positions and change whenever guideItems changes.
     */
    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
