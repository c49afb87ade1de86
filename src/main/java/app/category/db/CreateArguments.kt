package app.category.db

import com.squareup.sqldelight.TransacterImpl

/**
 * Numbered placeholders for an IN list, so that they line up with the bind indexes: count 3 from
 * offset 4 gives "(?4, ?5, ?6)". The runtime's own createArguments(count) gives unnumbered "?".
 */
internal fun TransacterImpl.createArguments(count: Int, offset: Int): String =
    (offset until offset + count).joinToString(prefix = "(", postfix = ")") { "?$it" }
