/*
 * Builds a TypeProperties model on demand from one map entry's value, cast to a string-keyed map;
 * the key is unused.
 */
package app.config

import tv.floatleft.flicore.config.FLIConfigModel

class EntryModelFactory(
    private val request: Map.Entry<String, Any?>
): () -> FLIConfigModel.ItemsProperties.Properties.AddRemoveAction.TypeProperties {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() = FLIConfigModel.ItemsProperties.Properties.AddRemoveAction.TypeProperties(
        request.value as Map<String, Any?>
    )
}
