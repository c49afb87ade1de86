/*
 * TimedDelegate subclass that carries the change callback, which the base class calls after each
 * delayed write; delayTime becomes the base delay.
 */
package app.util.delegate

import kotlin.reflect.KProperty

class DelayedDelegate<T>(
    internal val callback: (KProperty<*>, T, T) -> Unit,
    internal val target: Any,
    duration: Long,
    value: T,
    delayTime: Long
): TimedDelegate<T>(value, delayTime)
