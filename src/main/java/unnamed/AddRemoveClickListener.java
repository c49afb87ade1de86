/*
 * A click listener that picks its handler from an action code. Code 0 makes the add button in the
 * container unclickable and calls onHide on the owner adapter's listener. Code 1 does the same
 * with the remove button and calls onShow. The owner is cast to SeriesSpringboardAdapter and the
 * container to ViewGroup on each click, so both must have those types.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.main.ViewIds;
import app.ui.tubechannel.events.ChannelEventListener;
import springboard.series.adapter.SeriesSpringboardAdapter;

public final class AddRemoveClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick; only the values 0 and 1 are handled.
     */
    public final int action;
    public final Object owner;
    public final Object container;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                RelativeLayout relativeLayout = (RelativeLayout) ((ViewGroup) this.container).findViewById(ViewIds.user_action_add_button);
                // The button is made unclickable before the listener is checked, so it stays
                // unclickable even when the adapter has no listener.
                relativeLayout.setClickable(false);
                ChannelEventListener channelEventListener = ((SeriesSpringboardAdapter) this.owner).listener;
                if (channelEventListener != null) {
                    channelEventListener.onHide();
                    return;
                }
                return;
            case 1:
                RelativeLayout relativeLayout2 = (RelativeLayout) ((ViewGroup) this.container).findViewById(ViewIds.user_action_remove_button);
                relativeLayout2.setClickable(false);
                ChannelEventListener channelEventListener2 = ((SeriesSpringboardAdapter) this.owner).listener;
                if (channelEventListener2 != null) {
                    channelEventListener2.onShow();
                }
                return;
            default:
                // Any other action code ends the click with a NullPointerException, because the
                // code throws null.
                throw null;
        }
    }

    public AddRemoveClickListener(int action, Object owner, Object container) {
        this.action = action;
        this.owner = owner;
        this.container = container;
    }
}
