/*
 * Rx mapping function that turns each emitted character sequence into a plain String.
 */
package app.dialog.ui

import rx.functions.Func1

internal object CharSequenceToString : Func1<CharSequence, String> {
    override fun call(charSequence: CharSequence): String {
        return charSequence.toString()
    }
}
