package app.download.progress

/**
 * Holds the download manager whose queue InterruptHandler moves on after an error or a finished
 * file.
 */
class DownloadController(val manager: OfflineDownloadManager)
