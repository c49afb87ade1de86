/*
 * Marker interface that the app-info view holds as its presenter type; it declares no members.
 */
package app.info.presenter

interface AppInfoContract
