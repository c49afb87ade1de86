/*
 * Builds a loading view on RelativeLayout: each of the three constructors calls the superclass
 * first and then inflates the loading layout into this view. Once inflation finishes, the view
 * looks up the spinner and stores it in the public progressBar field.
 */
package tv.floatleft.flicore.ui.custom.dialog.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.main.LayoutIds;
import app.main.ViewIds;

public class LoadingDialog extends RelativeLayout {

    public ProgressBar progressBar;

    public LoadingDialog(Context context) {
        super(context);
        inflateLayout(context);
    }

    public LoadingDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public LoadingDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    /**
     * Gets the inflater from the context's system service and inflates the loading layout with
     * this view as its root, so the inflated views become children of this layout.
     */
    public final void inflateLayout(Context context) {
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(LayoutIds.loading_dialog, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        TextView loadingText = (TextView) findViewById(ViewIds.loading_txt);

        // The field is only set in this callback, so it stays null until onFinishInflate has run.
        progressBar = (ProgressBar) findViewById(ViewIds.loading_spinner);
    }

}
