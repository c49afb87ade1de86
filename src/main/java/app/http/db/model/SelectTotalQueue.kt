/*
 * Holds one row of selectTotalQueue: a downloadStatus paired with the Long total counted for it.
 */
package app.http.db.model

interface SelectTotalQueue {
  val downloadStatus: String
  val total: Long

  data class Impl(
    override val downloadStatus: String,
    override val total: Long
  ) : SelectTotalQueue {
    override fun toString(): String =
      """
    |SelectTotalQueue.Impl [
    |  downloadStatus: $downloadStatus
    |  total: $total
    |]
    """.trimMargin()
  }
}
