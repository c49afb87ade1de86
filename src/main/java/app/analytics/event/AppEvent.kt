/*
 * Records an install or update, with codeInstall, under one constant name.
 */
package app.analytics.event

data class AppEvent(
  val type: Type,
  val codeInstall: Int
) : Event2() {
  
  sealed class Type {
    object Install: Type()
    object Update: Type()
  }
  override fun getEventName() = "AppEvent"
}
