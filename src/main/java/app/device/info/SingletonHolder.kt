/*
 * Creates one instance from the first get argument using double-checked locking, then drops the
 * creator. Later arguments are ignored.
 */
package app.device.info

open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun get(arg: A): T {
        val cached = instance
        return cached ?: synchronized(this) {
            instance ?: creator!!(arg).also {
                instance = it
                creator = null
            }
        }
    }
}
