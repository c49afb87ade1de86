package app.content.model

/**
 * Text shown in place of a guide that has no time blocks; null when none is set.
 */
object ContentState {
    var text: String? = null
}
