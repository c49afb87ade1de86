/*
 * Mutable image-load request: source Uri, target Screen, fade, memory-only, resize mode, cell.
 */
package app.content.model

import android.net.Uri

class ImageRequest(
    var uri: Uri? = null,
    var target: com.wealthfront.magellan.Screen<*>? = null,
    var fadeIn: Boolean = false,
    var memoryOnly: Boolean = false,
    var resizeMode: Int = 0,
    var cell: BaseContent? = null
)
