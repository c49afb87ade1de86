/*
 * Handles clicks for a GuideView owner by action code. Codes 0, 1 and 3 close its screen. Code 2
 * flips the closed-captions flag and passes the new state to the screen. Any other code throws a
 * NullPointerException.
 */
package unnamed;

import android.view.View;

import app.guide.GuideView;

public final class CaptionsCloseClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((GuideView) this.owner).getScreen().close();
                return;
            case 1:
                ((GuideView) this.owner).getScreen().close();
                return;
            case 2:
                ((GuideView) this.owner).setClosedCaptionsEnabled(!((GuideView) this.owner).getClosedCaptionsEnabled());
                ((GuideView) this.owner).getScreen().updateCaptionsState(((GuideView) this.owner).getClosedCaptionsEnabled());
                return;
            case 3:
                ((GuideView) this.owner).getScreen().close();
                return;
            default:
                throw null;
        }
    }

    public CaptionsCloseClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
