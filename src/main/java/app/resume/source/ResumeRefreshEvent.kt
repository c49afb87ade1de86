/*
 * Signals that a resume position sync has finished, carrying a completion flag.
 */
package app.resume.source

class ResumeRefreshEvent(val completed: Boolean)
