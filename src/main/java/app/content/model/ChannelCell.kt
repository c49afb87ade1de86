/*
 * BaseContent subtype that also carries its own default ChannelOwner.
 */
package app.content.model

class ChannelCell : BaseContent() {
    val channelOwner: ChannelOwner = ChannelOwner()
}
