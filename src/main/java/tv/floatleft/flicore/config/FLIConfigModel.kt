package tv.floatleft.flicore.config

import androidx.annotation.Keep
import app.config.EntryModelFactory
import app.config.toSlug
import app.home.row.CategoryAdapter
import kotlin.reflect.KProperty

class FLIConfigModel {
    /**
     * Gives null for every input string.
     */
    object NullStringCheck : (String) -> Boolean? {
        override operator fun invoke(it: String): Boolean? = null
    }

    class AppInfo

    class ItemsProperties {
        class Properties {
            class AddRemoveAction {
                class Types(private val map: Map<String, Any?>) {
                    val entryValueMap: Map<String, TypeProperties> by lazy {
                        // Keys are slugged, so two keys with the same slug collapse into one
                        // entry, and the later entry wins.
                        map.entries.associateBy({ it.key.toSlug() }, { entry ->
                            val typeProperties: TypeProperties by lazy(EntryModelFactory(entry))
                            typeProperties
                        })
                    }
                }
                class TypeProperties(private val map: Map<*, *>)
            }
        }
    }

    class Theme(private val map: Map<String, Any?>) {
        inner class Fonts(private val map: Map<String, Any?>) {
            inner class Font(private val map: Map<String, String>)

            /**
             * If a key is missing or not a map, the cast throws on first read. The lazy block
             * stores no value then, so the next read tries again.
             */
            val defaultStyle by lazy { Font(map["default"] as Map<String, String>) }
            val defaultBoldStyle by lazy { Font(map["defaultBold"] as Map<String, String>) }
            val descriptionStyle by lazy { Font(map["description"] as Map<String, String>) }
            val detailsStyle by lazy { Font(map["details"] as Map<String, String>) }
            val seasonStyle by lazy { Font(map["season"] as Map<String, String>) }
            val titleStyle by lazy { Font(map["title"] as Map<String, String>) }
            val subtitleStyle by lazy { Font(map["subtitle"] as Map<String, String>) }
            val episodeTitleStyle by lazy { Font(map["episodeTitle"] as Map<String, String>) }
        }
        val fonts by lazy { Fonts(map["fonts"] as Map<String, String>) }

        inner class Colors(private val map: Map<String, String>)
        val colors by lazy { Colors(map["colors"] as Map<String, String>) }

        inner class Layouts(private val map: Map<String, Any?>) {
            inner class RowList(private val map: Map<String, String>)

            val layoutRows by lazy { RowList(map["rowList"] as Map<String, String>) }
        }
        val layouts by lazy { Layouts(map["layouts"] as Map<String, String>) }

        inner class Images(private val map: Map<String, String>)
        val images by lazy { Images(map["images"] as Map<String, String>) }

        inner class Lines(private val map: Map<String, Int>)
        val lines by lazy { Lines(map["lines"] as Map<String, Int>) }

        inner class Limit(private val map: Map<String, Any>)
        val limit by lazy { Limit(map["limit"] as Map<String, Any>) }

        inner class Refresh(private val map: Map<String, Any?>)
        val refresh by lazy { Refresh(map["refresh"] as Map<String, Any?>) }

        inner class MoreContentType(private val map: Map<String, String>) {
            val contentTypeMap: Map<String, CategoryAdapter.Orientation> by lazy {
                map.entries
                    .associateBy({ it.key.toSlug() }, {
                        // The value is slugged and uppercased to match an Orientation name. An
                        // unknown name makes valueOf throw when the map is first built.
                        CategoryAdapter.Orientation.valueOf(it.value.toSlug().toUpperCase())
                    })
            }
        }
        val moreContent by lazy { MoreContentType(map["moreContentType"] as Map<String, String>) }
    }
}

@Keep
@Suppress("UNCHECKED_CAST")
operator fun Any.setValue(appInfo: FLIConfigModel.AppInfo, property: KProperty<*>, value: String) {
    // Writes into the map backing the property's delegate field, if there is one
    val delegate = try {
        // A delegated Kotlin property keeps its delegate in a field named "<name>$delegate". If
        // that field cannot be read, nothing is written.
        appInfo::class.java.getDeclaredField("${property.name}\$delegate")
            .also { it.isAccessible = true }.get(appInfo)
    } catch (e: Exception) {
        null
    }
    (delegate as? LinkedHashMap<String, String>)?.put(property.name, value)
}
