/*
 * Mutable channel owner record: id defaults to -1, and name and url start empty.
 */
package app.content.model

class ChannelOwner(var id: Long? = -1L, var name: String? = "", var url: String? = "")
