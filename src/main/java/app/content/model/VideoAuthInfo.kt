/*
 * Pairs a fixed info string with a mutable, nullable token, both defaulting to empty.
 */
package app.content.model

data class VideoAuthInfo(val info: String = "", var token: String? = "")
