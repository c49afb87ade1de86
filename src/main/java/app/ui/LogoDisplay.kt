/*
 * Declares one callback for showing a logo found by asset sub-path.
 */
package app.ui

interface LogoDisplay {
    fun displayLogo(assetSubPath: String)
}
