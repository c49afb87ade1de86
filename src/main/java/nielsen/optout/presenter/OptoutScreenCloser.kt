/*
 * Lets the opt-out view end the screen without knowing the presenter type.
 */
package nielsen.optout.presenter

interface OptoutScreenCloser {
    fun close()
}
