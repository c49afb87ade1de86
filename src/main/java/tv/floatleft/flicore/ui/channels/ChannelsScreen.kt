package tv.floatleft.flicore.ui.channels

import androidx.annotation.Keep
import tv.floatleft.flicore.ui.subscriptions.SubscriptionsScreen

/**
 * The channel list (ChannelAdapter rows); a tap opens the channel's videos.
 */
@Keep
class ChannelsScreen : SubscriptionsScreen()
