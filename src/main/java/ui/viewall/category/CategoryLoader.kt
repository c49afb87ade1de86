/*
 * Contract for loading a category and reporting an error or its content.
 */
package ui.viewall.category

import app.content.model.VideoContent
import rx.Subscription

interface CategoryLoader {
  fun loadCategory(category: VideoContent, handler: ((Throwable?, VideoContent?) -> Unit)): Subscription?
}
