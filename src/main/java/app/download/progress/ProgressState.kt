/*
 * Models the progress display as hidden, idle, or showing a percentage.
 */
package app.download.progress

sealed class ProgressState {
    class Hidden : ProgressState() {
        companion object {
            /**
             * One shared Hidden value for reuse.
             */
            val instance = Hidden()
        }
    }
    internal class Idle protected constructor() : ProgressState()
    class Progress(val percent: Int) : ProgressState()
}
