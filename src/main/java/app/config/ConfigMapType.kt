package app.config

import com.google.gson.reflect.TypeToken

/**
 * A type-token for reading a config [Map].
 */
internal class ConfigMapType : TypeToken<Map<String, Any>>()
