/*
 * Error whose message includes the series title when none is found.
 */
package app.ui.nav.content

import app.content.model.Series

class SeriesNotFoundError(series: Series) : Error("No content found for series ${series.title}")
