/*
 * Empty marker type that SubscriptionsPresenter implements and SubscriptionsView names as its
 * presenter type.
 */
package app.subscriptions.presenter

interface SubscriptionsMarker
