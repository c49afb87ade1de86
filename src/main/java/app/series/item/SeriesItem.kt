/*
 * Content repository built on an optional ResumeManager, exposed as a series content contract.
 */
package app.series.item

import app.resume.manager.ResumeManager
import app.ui.nav.content.ContentRepository

open class SeriesItem(resumeManager: ResumeManager?) : ContentRepository(resumeManager), SeriesItemContract
