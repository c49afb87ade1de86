/*
 * Marker interface for the legal presenter; it declares no members.
 */
package legal.presenter

interface LegalPresenterContract
