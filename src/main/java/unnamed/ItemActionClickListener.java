/*
 * Forwards a click on a row item to the holder's image delegate as a row selection, passing the
 * stored content and view. Codes 0 and 1 run the same steps. With no delegate set the click does
 * nothing, and any other code throws a NullPointerException.
 */
package unnamed;

import android.view.View;

import app.content.model.BaseContent;
import app.ui.tubechannel.events.ChannelEventListener;
import app.home.row.CategoryAdapter.RowAdapter.RowItemViewHolder;

public final class ItemActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;
    /**
     * Must be a BaseContent, and itemView must be a View; both are only cast when a delegate
     * exists.
     */
    public final Object item;
    public final Object itemView;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ChannelEventListener imageDelegate = ((RowItemViewHolder) this.owner).getImageDelegate();
                if (imageDelegate != null) {
                    imageDelegate.onRowSelected((BaseContent) this.item, (View) this.itemView);
                    return;
                }
                return;
            case 1:
                // Same call as code 0, so both codes reach onRowSelected with the same arguments.
                ChannelEventListener imageDelegate2 = ((RowItemViewHolder) this.owner).getImageDelegate();
                if (imageDelegate2 != null) {
                    imageDelegate2.onRowSelected((BaseContent) this.item, (View) this.itemView);
                    return;
                }
                return;
            default:
                throw null;
        }
    }

    public ItemActionClickListener(int action, Object owner, Object item, Object itemView) {
        this.action = action;
        this.owner = owner;
        this.item = item;
        this.itemView = itemView;
    }
}
