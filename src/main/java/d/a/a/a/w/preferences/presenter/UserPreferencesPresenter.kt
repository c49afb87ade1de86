/*
 * Entry point for views to write a changed preference property.
 */
package d.a.a.a.w.preferences.presenter

import d.a.a.a.w.preferences.presenter.UserPreferencesPresenterImpl.Property

interface UserPreferencesPresenter {

  fun updateProperty(property: Property, values: Map<String, Any?>)

}
