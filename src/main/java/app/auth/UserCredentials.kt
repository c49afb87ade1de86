/*
 * Value type for login details; only user and password must be given, and the id and name fields
 * default to null.
 */
package app.auth

data class UserCredentials(val id: String? = null, val user: String, val password: String, val name: String? = null, val lastName: String? = null)
