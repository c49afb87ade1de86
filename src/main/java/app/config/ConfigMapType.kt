package app.config

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * A type-token for reading a config [Map].
 */
internal class ConfigMapType : TypeToken<Map<String, Any>>()

/**
 * Parses a JSON config text into its map.
 */
fun parseJson(json: String): Map<String, Any> = Gson().fromJson(json, ConfigMapType().type)
