package app.download.progress

/**
 * The whole download queue's state for the global progress bar: percent of the item in progress,
 * and current of total items.
 */
class DownloadProgress(val percent: Int, val total: Int, val current: Int)
