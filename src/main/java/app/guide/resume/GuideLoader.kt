/*
 * Declares the two guide-loading operations; each reports through an (error, guide) callback and
 * returns a cancellable Subscription.
 */
package app.guide.resume

import app.content.model.ContentCollection
import rx.Subscription

interface GuideLoader {
  fun subscribeOnNow(guide: ContentCollection, callback: (err: Throwable?, guide: ContentCollection?) -> Unit): Subscription
  fun subscribeGuide(guide: ContentCollection, callback: (err: Throwable?, guide: ContentCollection?) -> Unit): Subscription
}
