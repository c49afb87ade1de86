/*
 * Receives the option name picked in the guide view's spinner, passed on as the selected country.
 */
package d.a.a.a.guide

interface CountrySelectedListener {
    fun onCountrySelected(countryName: String)
}
