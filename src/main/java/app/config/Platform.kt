package app.config

/**
 * The kind of device the app runs on, as the content feed names it (its name, lowercased, goes
 * into the categories URL).
 */
enum class Platform { ANDROID, ANDROID_TV, FIRE_TV }

fun getPlatform(): Platform = when (getProgressRepository().platform) {
    "Fire TV" -> Platform.FIRE_TV
    "Android TV" -> Platform.ANDROID_TV
    else -> Platform.ANDROID
}
