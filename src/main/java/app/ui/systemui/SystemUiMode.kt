/*
 * Named View system UI visibility masks; the LAYOUT flags let content extend under the bars, while
 * the HIDE and FULLSCREEN flags remove them.
 */
package app.ui.systemui

import android.view.View

enum class SystemUiMode(val mask: Int) {
    /**
     * Hides both bars without an immersive flag, so a user touch brings them back.
     */
    Leanback(      View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN),
    /**
     * Lays content out full screen while both bars stay visible.
     */
    ShowImmersive( View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN),
    /**
     * IMMERSIVE keeps the bars hidden during touches until the user swipes from an edge.
     */
    HideImmersive( View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN),
    /**
     * IMMERSIVE_STICKY shows the bars only briefly after an edge swipe.
     */
    StickyImmersive(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY),
    /**
     * SYSTEM_UI_FLAG_VISIBLE is zero, so this mode clears every flag.
     */
    Normal(View.SYSTEM_UI_FLAG_VISIBLE);
}
