package app.config

import tv.floatleft.flicore.config.FLIConfigModel

/**
 * Wraps model.maybeApplyResource as a function value bound to one model.
 */
private class MaybeApplyResourceFunction(
    private val model: FLIConfigModel
) : (Map.Entry<*, *>) -> Any? {

    override fun invoke(entry: Map.Entry<*, *>) =
        model.maybeApplyResource(entry)

}
