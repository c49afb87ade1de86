/*
 * Marker contract for series content that adds nothing to ContentSource.
 */
package app.series.item

import app.ui.nav.content.ContentSource

interface SeriesItemContract : ContentSource {

}
