package app.config

import android.content.Context
import d.a.a.a.w.preferences.presenter.UserPreferencesPresenterImpl
import d.a.a.a.w.preferences.view.TrackerSettingsView
import d.a.a.a.w.support.presenter.SupportPresenterImpl
import d.a.a.a.w.support.view.SupportTextView

/**
 * Attaches the presenter that drives a view of one of the menu's screens; views of other kinds are
 * left as they are.
 */
fun bind(view: Any, context: Context) {
    when (view) {
        is SupportTextView -> SupportPresenterImpl(context).attachView(view)
        is TrackerSettingsView -> UserPreferencesPresenterImpl(context).attachView(view)
    }
}
