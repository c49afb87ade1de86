package app.config

import java.util.Locale

/**
 * Lower case, with each run of other characters than letters and digits made one "-":
 * "Drama & Comedy" gives "drama-comedy". Null gives "".
 */
fun String?.toSlug(): String =
        (this ?: "").toLowerCase(Locale.US).replace(Regex("[^a-z0-9]+"), "-").trim('-')

// The text hashed into a stored item's key
fun toHashInput(value: String): String = value.toSlug()

// A URL as written in a feed or an ad response, without the white space around it
fun String.normalizeUrl(): String = trim()
