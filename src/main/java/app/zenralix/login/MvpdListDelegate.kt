/*
 * Callbacks from the provider picker for a chosen country, a chosen provider, or no provider.
 */
package app.zenralix.login

import app.content.model.MvpdCountry
import app.content.model.MvpdProvider

interface MvpdListDelegate {
    fun onCountrySelected(country: MvpdCountry?)
    fun providerSelected(provider: MvpdProvider?)
    fun onNoProviderSelected()
}
