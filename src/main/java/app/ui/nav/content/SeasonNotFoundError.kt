/*
 * Error whose message names the season's title when it has no episodes.
 */
package app.ui.nav.content

import app.content.model.Season

class SeasonNotFoundError(season: Season) : Error("No episodes found for season ${season.title}")
