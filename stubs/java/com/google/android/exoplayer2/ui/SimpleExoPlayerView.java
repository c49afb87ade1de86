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
import android.widget.TextView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import java.util.Locale;

/**
 * The player's surface (blank: nothing is decoded) and its controller: the child with the id
 * exo_controller, if the layout gives one. Tapping toggles the controller, which hides again after
 * controllerShowTimeoutMs while the player plays; the visibility listener hears each change. In
 * the controller, exo_play and exo_pause (the one that applies is shown) set playWhenReady,
 * exo_position and exo_duration show the player's times, and the exo_progress bar follows the
 * position and seeks the player where it is dragged to.
 */
public class SimpleExoPlayerView extends FrameLayout implements Player.EventListener, TimeBar.OnScrubListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideAction = this::hideController;
    private final Runnable updateAction = this::updateControls;
    private View controller;
    private View playButton;
    private View pauseButton;
    private TextView positionView;
    private TextView durationView;
    private DefaultTimeBar timeBar;
    private boolean scrubbing;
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
        setClickable(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        controller = findViewById(R.id.exo_controller);
        playButton = findViewById(R.id.exo_play);
        pauseButton = findViewById(R.id.exo_pause);
        positionView = findViewById(R.id.exo_position);
        durationView = findViewById(R.id.exo_duration);
        timeBar = findViewById(R.id.exo_progress);
        if (playButton != null) {
            playButton.setOnClickListener(v -> setPlayWhenReady(true));
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(v -> setPlayWhenReady(false));
        }
        if (timeBar != null) {
            timeBar.addListener(this);
        }
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        if (this.player != null) {
            this.player.removeListener(this);
        }
        this.player = player;
        if (player != null) {
            player.addListener(this);
        }
        updateControls();
    }

    public boolean getUseController() {
        return useController;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        setClickable(useController);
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
        if (!controllerVisible) {
            controllerVisible = true;
            if (controller != null) {
                controller.setVisibility(View.VISIBLE);
            }
            updateControls();
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(View.VISIBLE);
            }
        }
        scheduleHide();
    }

    public void hideController() {
        handler.removeCallbacks(hideAction);
        if (controllerVisible) {
            controllerVisible = false;
            if (controller != null) {
                controller.setVisibility(View.GONE);
            }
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
        return performClick();
    }

    /** A tap on the video (a touch, or a click) shows the controller, or hides it if shown. */
    @Override
    public boolean performClick() {
        super.performClick();
        if (controllerVisible) {
            hideController();
        } else {
            showController();
        }
        return true;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        updateControls();
        scheduleHide();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        updateControls();
    }

    @Override
    public void onScrubStart(TimeBar timeBar, long position) {
        scrubbing = true;
        handler.removeCallbacks(hideAction);
        setText(positionView, position);
    }

    @Override
    public void onScrubMove(TimeBar timeBar, long position) {
        setText(positionView, position);
    }

    @Override
    public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
        scrubbing = false;
        if (!canceled && player != null) {
            player.seekTo(player.getCurrentWindowIndex(), position);
        }
        updateControls();
        scheduleHide();
    }

    private void setPlayWhenReady(boolean playWhenReady) {
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    private boolean isPlaying() {
        int state = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        return player != null && player.getPlayWhenReady() && state != Player.STATE_IDLE && state != Player.STATE_ENDED;
    }

    /** While the player plays, the shown controller hides after the timeout; paused, it stays. */
    private void scheduleHide() {
        handler.removeCallbacks(hideAction);
        if (controllerVisible && isPlaying() && !scrubbing && controllerShowTimeoutMs > 0) {
            handler.postDelayed(hideAction, controllerShowTimeoutMs);
        }
    }

    /** Reads the player into the controller's views, each second while it plays and shows. */
    private void updateControls() {
        handler.removeCallbacks(updateAction);
        boolean playing = isPlaying();
        if (playButton != null) {
            playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
        long position = player == null ? 0 : player.getCurrentPosition();
        long duration = player == null || player.getDuration() == C.TIME_UNSET ? 0 : player.getDuration();
        setText(durationView, duration);
        if (timeBar != null) {
            timeBar.setDuration(duration);
        }
        if (!scrubbing) {
            setText(positionView, position);
            if (timeBar != null) {
                timeBar.setPosition(position);
            }
        }
        if (playing && controllerVisible) {
            handler.postDelayed(updateAction, 1000 - position % 1000);
        }
    }

    /** 0:05, 12:34, 1:02:03 */
    private static void setText(TextView view, long ms) {
        if (view != null) {
            long seconds = ms / 1000;
            view.setText(seconds >= 3600
                    ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                    : String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
        }
    }
}
