/*
 * Computes a featured cell's height in pixels. It uses the height dimension resource, falling back
 * to a ratio of a screen side when no width resource resolves on devices that are not large
 * tablets.
 */
package app.device.info

import android.content.Context
import android.content.res.Configuration
import android.util.TypedValue
import app.R
import app.device.info.DeviceInfo.DeviceChecks

class FeaturedCellSizer {

    companion object {

        fun featuredCellHeight(
            context: Context,
            orientation: Int = Configuration.ORIENTATION_PORTRAIT,
            ratioResId: Int = R.dimen.featured_cell_ratio
        ): Int {
            // Reads the ratio resource as a float; passing true resolves references, so the ratio
            // can point at another value.
            val ratio = TypedValue().also {
                context.resources.getValue(
                    ratioResId,
                    it,
                    true
                )
            }.float
            // A missing dimension becomes 0, so the height stays 0 unless the fallback below
            // replaces it.
            var cellHeight = try {
                context.resources.getDimensionPixelSize(R.dimen.featured_item_height)
            } catch (e: Exception) {
                0
            }
            val cellWidth = try {
                context.resources.getDimensionPixelSize(R.dimen.featured_item_width)
            } catch (e: Exception) {
                0
            }
            // Large tablets always keep the resource height, even a zero one.
            if (!DeviceChecks.isLargeTablet(context) && cellWidth == 0) {
                val screenWidth = context.resources.displayMetrics.widthPixels
                // Phones in portrait base the cell on the screen height instead of its width
                val usesScreenHeight = orientation == Configuration.ORIENTATION_PORTRAIT && !DeviceChecks.isTablet(
                    context
                ) && !DeviceChecks.isAutomobile(context)
                val width = if (usesScreenHeight) context.resources.displayMetrics.heightPixels else screenWidth
                // For example, a 1920-pixel side with ratio 0.3 gives 576; any fractional part is
                // truncated.
                cellHeight = width.times(ratio).toInt()
            }
            return cellHeight
        }
    }
}
