/*
 * Handles three kinds of click for a row item view holder, chosen by action code. Code 0 shows or
 * hides the description container. It also swaps the expand button's icon and its content
 * description between the minimize and maximize strings, and the holder's initialized flag decides
 * which way each tap goes. Codes 1 and 2 pass the stored content to the holder's image delegate,
 * as recycled or as clicked, and do nothing when no delegate is set.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.main.DrawableIds;
import app.main.StringIds;
import app.main.ViewIds;
import app.content.model.BaseContent;
import app.ui.tubechannel.events.ChannelEventListener;
import app.home.row.CategoryAdapter.RowAdapter.RowItemViewHolder;

public final class ExpandClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;
    /**
     * Holds a View for code 0 and a BaseContent for codes 1 and 2, and each branch casts it to the
     * type it needs.
     */
    public final Object view;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // Toggles the description container between shown and hidden
                if (((RowItemViewHolder) this.owner).initialized) {
                    LinearLayout linearLayout = (LinearLayout) ((View) this.view).findViewById(ViewIds.description_container);
                    // The flag flips to false so the next tap takes the hide
                    // branch.
                    linearLayout.setVisibility(View.VISIBLE);
                    ((RowItemViewHolder) this.owner).initialized = false;
                    ((ImageView) ((RowItemViewHolder) this.owner).itemView.findViewById(ViewIds.expand_btn)).setImageResource(DrawableIds.less);
                    ImageView imageView = (ImageView) ((RowItemViewHolder) this.owner).itemView.findViewById(ViewIds.expand_btn);
                    imageView.setContentDescription(((RowItemViewHolder) this.owner).itemView.getResources().getString(StringIds.minimize));
                    return;
                }
                // Reached when initialized is false: the flag is set back to true and the button
                // gets the more caret icon with the maximize description.
                LinearLayout linearLayout2 = (LinearLayout) ((View) this.view).findViewById(ViewIds.description_container);
                // GONE, so the hidden description takes no layout space.
                linearLayout2.setVisibility(View.GONE);
                ((RowItemViewHolder) this.owner).initialized = true;
                ((ImageView) ((RowItemViewHolder) this.owner).itemView.findViewById(ViewIds.expand_btn)).setImageResource(DrawableIds.more_caret);
                ImageView imageView2 = (ImageView) ((RowItemViewHolder) this.owner).itemView.findViewById(ViewIds.expand_btn);
                imageView2.setContentDescription(((RowItemViewHolder) this.owner).itemView.getResources().getString(StringIds.maximize));
                return;
            case 1:
                ChannelEventListener imageDelegate = ((RowItemViewHolder) this.owner).getImageDelegate();
                if (imageDelegate != null) {
                    imageDelegate.onContentRecycled((BaseContent) this.view);
                    return;
                }
                return;
            case 2:
                ChannelEventListener imageDelegate2 = ((RowItemViewHolder) this.owner).getImageDelegate();
                if (imageDelegate2 != null) {
                    // The position is read when the click happens, so the delegate gets the
                    // holder's adapter position at that moment, not its position when the listener
                    // was made.
                    imageDelegate2.onMediaItemClicked((BaseContent) this.view, ((RowItemViewHolder) this.owner).getBindingAdapterPosition());
                    return;
                }
                return;
            default:
                // Action codes other than 0, 1 and 2 throw a NullPointerException.
                throw null;
        }
    }

    public ExpandClickListener(int action, Object owner, Object view) {
        this.action = action;
        this.owner = owner;
        this.view = view;
    }
}
