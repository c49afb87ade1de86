/*
 * Declares asynchronous loads for a guide, a string map and a list of names. Each reports through
 * an error-or-result callback and returns a Subscription the caller can unsubscribe.
 */
package d.a.a.a.guide.repository

import app.content.model.ContentCollection
import rx.Subscription

interface GuideRepository {
    fun loadGuide(guide: ContentCollection, guideId: String?, callback: (Throwable?, ContentCollection?) -> Unit): Subscription
    fun loadOtherInfo(callback: (Throwable?, Map<String, String>?) -> Unit): Subscription
    fun loadGuideNames(callback: (Throwable?, List<String>?) -> Unit): Subscription
}
