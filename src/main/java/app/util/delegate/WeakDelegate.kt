/*
 * Property delegate that holds its value through a WeakReference and, when the referent has been
 * collected, gets a fresh one from the supplier function.
 */
package app.util.delegate

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class WeakDelegate<T: Any>(private val function: (() -> T?)?):ReadWriteProperty<Any?, T?> {

    /**
     * The supplier is called once, eagerly, at construction.
     */
    private var cached = function?.invoke()?.let { WeakReference(it) }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T?
    {
        // If the cached referent was collected, the supplier is called again and its result
        // re-cached; the result is null when there is no supplier or the supplier returns null.
        return cached?.get() ?: function?.invoke()?.also {
            cached = WeakReference(it)
        }
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?)
    {
        // Assigning null clears the cache, but the next read still calls the supplier again.
        cached = value?.let { WeakReference(it) }
    }
}
