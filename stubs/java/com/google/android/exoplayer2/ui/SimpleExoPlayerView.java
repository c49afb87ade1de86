/*
 * Stand-in for ExoPlayer 2.10 (not served by any registry): a plain player engine that lets the
 * app run. It tracks state, position and duration and fires the listener events the app uses; it
 * decodes nothing.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.google.android.exoplayer2.Player;

/**
 * The player's surface (blank: nothing is decoded) and its controller state: tapping shows the
 * controller, which hides again after controllerShowTimeoutMs; the visibility listener hears
 * each change.
 */
public class SimpleExoPlayerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideAction = this::hideController;
    private Player player;
    private boolean useController = true;
    private int controllerShowTimeoutMs = 5000;
    private boolean controllerVisible;
    private PlayerControlView.VisibilityListener visibilityListener;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public boolean getUseController() {
        return useController;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) {
            hideController();
        }
    }

    public int getControllerShowTimeoutMs() {
        return controllerShowTimeoutMs;
    }

    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void showController() {
        if (!useController) {
            return;
        }
        handler.removeCallbacks(hideAction);
        if (controllerShowTimeoutMs > 0) {
            handler.postDelayed(hideAction, controllerShowTimeoutMs);
        }
        if (!controllerVisible) {
            controllerVisible = true;
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(View.VISIBLE);
            }
        }
    }

    public void hideController() {
        handler.removeCallbacks(hideAction);
        if (controllerVisible) {
            controllerVisible = false;
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(View.GONE);
            }
        }
    }

    public boolean isControllerVisible() {
        return controllerVisible;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!useController || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (controllerVisible) {
            hideController();
        } else {
            showController();
        }
        return performClick();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
