/*
 * Tracks the current auth level and turns changes into Login or Logout events. setState records
 * the new level and decides what change is pending; flush then sends one event and clears it, so
 * the two are meant to be called in that order, or together through trackEvent. The first flush
 * after construction or reset reports a first-time Login.
 */
package app.playback.tracking

import app.analytics.event.AuthEvent
import app.analytics.event.EventListener
import error.category.AuthLevel

class AuthStateTracker(
  val tracker: EventListener
) {
  private var previousState: AuthLevel? = null
  var state: AuthLevel = AuthLevel.UNAUTHENTICATED
    private set
  private var isFirstState: Boolean = true
  private var pendingAuthEvent: AuthState? = null
  /**
   * While set, flush sends nothing.
   */
  var dryRun = false

  fun setState(newState: AuthLevel): AuthStateTracker {
    previousState = state
    state = newState

    // state is never null, so previousState is set here and this block always runs; a repeated
    // level leaves nothing pending.
    pendingAuthEvent = previousState?.let {
      if (previousState != state) {
        // Levels at ordinals 2 and 3 count as logged in
        when (state.ordinal) {
          2, 3 -> AuthState.LOGGED_IN

          else -> AuthState.LOGGED_OUT
        }
      } else {
        null
      }
    }
    return this
  }

  fun flush(): AuthStateTracker {
    if (dryRun) return this
    if (isFirstState) {
      tracker.trackEvent(createEvent())
    } else {
      // A pending LOGGED_OUT sends Logout; LOGGED_IN and no change both send a non-first Login
      // with the current level.
      when (pendingAuthEvent) {
        AuthState.LOGGED_IN -> tracker.trackEvent(createEvent())
        AuthState.LOGGED_OUT -> tracker.trackEvent(AuthEvent(AuthEvent.Type.Logout, state))
        else -> tracker.trackEvent(createEvent())
      }
    }

    pendingAuthEvent = null
    isFirstState = false

    return this
  }

  /**
   * Records the level and sends it at once.
   */
  fun trackEvent(newState: AuthLevel): AuthStateTracker = setState(newState).flush()

  /**
   * Forgets what was tracked, so the next flush is sent as a first-time Login again.
   */
  fun reset(): AuthStateTracker {
    previousState = null
    state = AuthLevel.UNAUTHENTICATED
    isFirstState = true
    pendingAuthEvent = null
    return this
  }

  fun createEvent(): AuthEvent {
    return AuthEvent(type = AuthEvent.Type.Login(isFirstState), authState = state)
  }

  enum class AuthState {
    LOGGED_IN, LOGGED_OUT;

    companion object {
      const val TAG = "AuthTracker"
    }
  }
}
