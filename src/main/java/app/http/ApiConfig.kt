/*
 * Empty open base class with no members, intended for subclassing.
 */
package app.http

open class ApiConfig
