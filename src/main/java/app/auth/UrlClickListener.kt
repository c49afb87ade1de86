/*
 * When the view is clicked, it opens the given url through an ACTION_VIEW intent started from the
 * activity; a null url makes the click do nothing.
 */
package app.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View

class UrlClickListener(val url: String?, val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {

            this.url?.let {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
            activity.startActivity(intent)
        }

    }
}
