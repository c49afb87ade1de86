/*
 * Checks that EventBus delivers an event only to observers of its type, and that an exception
 * thrown in a subscriber doesn't reach publish.
 */
package app.main

import app.resume.source.ResumeRefreshEvent
import org.junit.Assert.assertEquals
import org.junit.Test

class EventBusTest {

    @Test
    fun observersGetOnlyTheirEventTypeAndASubscriberFailureReachesNoPublisher() {
        val received = mutableListOf<Boolean>()
        val subscription = EventBus.observe(ResumeRefreshEvent::class.java).subscribe { received.add(it.completed) }
        // If this throw reached the publisher, the publish call below would fail the test.
        val failing = EventBus.observe(String::class.java).subscribe { throw IllegalStateException(it) }

        EventBus.publish("not a refresh")
        EventBus.publish(ResumeRefreshEvent(completed = true))
        subscription.unsubscribe()
        failing.unsubscribe()
        // Sent after unsubscribing, so false must not be recorded.
        EventBus.publish(ResumeRefreshEvent(completed = false))

        assertEquals(listOf(true), received)
    }
}
