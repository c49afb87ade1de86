/*
 * Identifies the next episode to play by episode index and an optional season index, with
 * equality, hashing and text built from both.
 */
package app.content.model

class SeriesNextEpisode(val seasonIdx: Int?, val episodeIdx: Int) {

    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else other is SeriesNextEpisode && this.seasonIdx == other.seasonIdx && this.episodeIdx == other.episodeIdx
    }

    override fun hashCode(): Int {
        // A null season index hashes as 0.
        var result = seasonIdx?.hashCode() ?: 0
        result = 31 * result + episodeIdx
        return result
    }

    override fun toString(): String {
        return "SeriesNextEpisode(seasonIdx=$seasonIdx, episodeIdx=$episodeIdx)"
    }

}
