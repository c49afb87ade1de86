/*
 * Contract for reading and toggling whether captions are shown.
 */
package app.captions.source

interface CaptionsSource {
    var captionsEnabled: Boolean
}
