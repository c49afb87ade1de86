package app.config

import tv.floatleft.flicore.config.FLIConfigModel

/**
 * Wraps model.resolveEntry as a function value bound to one model.
 */
private class MaybeApplyResourceFunction(
    private val model: FLIConfigModel
) : (Map.Entry<*, *>) -> Any? {

    override fun invoke(entry: Map.Entry<*, *>) =
        @Suppress("UNCHECKED_CAST") model.resolveEntry(entry as Map.Entry<String, Any>)

}
