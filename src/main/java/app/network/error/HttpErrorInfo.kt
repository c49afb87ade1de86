/*
 * Copies an HTTP failure's status code, message and error body into plain fields.
 */
package app.network.error

import retrofit2.HttpException

class HttpErrorInfo(error: HttpException) {

    val code:Int
    val message:String?
    var errors: List<String>?

    init {
        code = error.code()
        message = error.message
        error.response()?.headers()
        error.response()?.errorBody()?.contentType()
        // Reads the error body once, line by line, and closes the reader; stays null when there is
        // no response or no body.
        errors = error.response()?.errorBody()?.charStream()?.buffered()?.use { it.lineSequence().toList() }
    }
}
