/*
 * Exposes an item's seasonNumber() as a plain function value that can be passed wherever a
 * selector is expected.
 */
package app.solvelor.guide

import app.solvelor.guide.response.SeriesItemResponse

object ItemSeasonSelector : Function1<SeriesItemResponse, Int?> {
    override fun invoke(response: SeriesItemResponse): Int? {
        return response.seasonNumber()
    }
}
