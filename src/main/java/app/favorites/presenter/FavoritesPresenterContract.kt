/*
 * Declares no members; it serves as the type of the view's presenter property.
 */
package app.favorites.presenter

interface FavoritesPresenterContract
