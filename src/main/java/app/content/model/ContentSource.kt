/*
 * Supplies MvpdProvider lists to subscribers through an RxJava Observable.
 */
package app.content.model

import rx.Observable

interface ContentSource {
    fun observeContent(): Observable<List<MvpdProvider>>
}
