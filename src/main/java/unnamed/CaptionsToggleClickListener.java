/*
 * Handles clicks for a VideoView owner by action code. Code 0 closes its screen. Code 1 flips the
 * closed-captions flag and sends the new state to the screen's video interactor. Any other code
 * throws a NullPointerException.
 */
package unnamed;

import android.view.View;

import app.player.ads.AuthStateHandler;
import app.player.ads.PlayRequestEvent;
import app.player.ads.VideoView;

public final class CaptionsToggleClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((VideoView) this.owner).getScreen().close();
                return;
            case 1:
                ((VideoView) this.owner).setClosedCaptionsEnabled(!((VideoView) this.owner).getClosedCaptionsEnabled());
                PlayRequestEvent screen = ((VideoView) this.owner).getScreen();
                VideoView videoView = (VideoView) this.owner;
                // The value is read after the toggle, so both the interactor and the
                // AuthStateHandler built from the screen get the new state, for example true when
                // captions were off.
                boolean closedCaptionsEnabled = videoView.getClosedCaptionsEnabled();
                screen.getVideoInteractor().setCaptionsEnabled(closedCaptionsEnabled, new AuthStateHandler(screen, closedCaptionsEnabled));
                return;
            default:
                throw null;
        }
    }

    public CaptionsToggleClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
