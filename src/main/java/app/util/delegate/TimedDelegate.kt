/*
 * Property delegate that applies each write only after a delay, using a java.util.Timer. Reads
 * return the last applied value, not one still pending.
 */
package app.util.delegate

import java.util.Timer
import java.util.TimerTask
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class TimedDelegate<T>(private var value: T, private val duration: Long): ReadWriteProperty<Any?, T>
{
    private var timer: Timer? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T
    {
        return value
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, newValue: T)
    {
        // Each write cancels the pending timer, so only the last write in a burst lands: with a
        // 500 ms delay, setting 1 then 2 within 500 ms applies only 2 and fires the callback once.
        timer?.cancel()
        timer = null
        timer = Timer().apply {
            schedule(object : TimerTask(){
                override fun run() {
                    // Stops the Timer's thread after its single run.
                    this@apply.cancel()
                    // The callback runs on the Timer's background thread and receives the old and
                    // new values.
                    val oldValue = value
                    value = newValue
                    (this@TimedDelegate as DelayedDelegate<T>).callback(property, oldValue, value)
                }
            }, duration)
        }
    }

}
