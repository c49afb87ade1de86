/*
 * Empty open class with no members that other classes can extend.
 */
package app.content.model

open class VideoModelBase
