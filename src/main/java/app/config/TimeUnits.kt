package app.config

/**
 * Seconds to milliseconds, in the call form the player listeners use: the same as [toMs].
 */
fun Number.toMillis(): Long = toMs

/**
 * Milliseconds to whole seconds, in the call form the player listeners use: the same as [toSec].
 */
fun Number.toSeconds(): Long = toSec
