/*
 * One PublishSubject carries every event, and observe filters it by class. Subscribers receive
 * only events published after they subscribe.
 */
package app.main

import rx.Observable
import rx.subjects.PublishSubject

// An event bus for use throughout the app.
object EventBus {

    private val subject: PublishSubject<Any> = PublishSubject.create()

    fun publish(event: Any) {
        try {
            subject.onNext(event)
        } catch (e: Exception) {

        }
    }

    fun <T> observe(eventType: Class<T>): Observable<T> {
        return subject.ofType(eventType)
    }
}
