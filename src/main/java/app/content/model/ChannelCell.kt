package app.content.model

// the two trailing ints are the default-argument masks of BaseContent
class ChannelCell : BaseContent(-1, null, null, "", null, null, null, null, "", null, null, null, false, null, null, null, null, null, false, false, null, null, null, null, null, null, null, null, null, null, 0, null, null, null, false, null, null, null, false, false, null, false, false, null, null, -266, 8191) {
    /**
     * Each cell gets its own owner with default values. The reference is fixed, but the owner's
     * fields stay mutable.
     */
    val channelOwner: ChannelOwner = ChannelOwner()
}
