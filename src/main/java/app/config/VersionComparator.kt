/*
 * Orders version strings numerically: each argument is cast to String and parsed as a Double, so
 * "1" and "1.0" compare equal.
 */
package app.config

import java.util.Comparator

class VersionComparator<T>: Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val versionNumber1 = (o1 as String).split(".").joinToString(".").toDouble()
            val versionNumber2 = (o2 as String).split(".").joinToString(".").toDouble()
            return versionNumber1.compareTo(versionNumber2)
        }
    }
