/*
 * Enumerates four authentication levels; ordinals follow declaration order, from OPENACCESS at 0
 * to AUTHENTICATED at 3.
 */
package error.category

enum class AuthLevel {
    OPENACCESS,
    UNAUTHENTICATED,
    UNAUTHORIZED,
    AUTHENTICATED
}
