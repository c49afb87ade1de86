/*
 * Pairs a login or logout type with an auth level; the event name is the type's label. The Google
 * bridge reads loggedIn to add a "Linked" prefix.
 */
package app.analytics.event

import error.category.AuthLevel

data class AuthEvent(
  val type: Type,
  val authState: AuthLevel
) : Event2() {
  override fun getEventName(): String { return type.getLabel() }
  
  sealed class Type {
    private val label: String = ""

    abstract fun getLabel(): String

    object Logout : Type() {
      override fun getLabel() = "Logout"
    }
    class Login(val loggedIn: Boolean) : Type() {
      override fun getLabel() = "Login"
    }
  }
}
