/*
 * Pairs a content slug with an integer progress value and has no logic.
 */
package app.download.progress

class SlugRef(val slug: String, val progress: Int) {

}
