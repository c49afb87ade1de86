/*
 * Stand-in for ExoPlayer 2.10 (not served by any registry): a plain player engine that lets the
 * app run. It tracks state, position and duration and fires the listener events the app uses; it
 * decodes nothing.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plain bar: the played part and the ad-group marks over the duration. Dragging along it, once
 * the duration is known, moves the position with the finger and tells the listeners.
 */
public class DefaultTimeBar extends View implements TimeBar {
    private final Paint paint = new Paint();
    private final CopyOnWriteArrayList<OnScrubListener> listeners = new CopyOnWriteArrayList<>();
    private boolean scrubbing;
    private long position;
    private long duration;
    private long[] adGroupTimesMs = new long[0];
    private boolean[] playedAdGroups = new boolean[0];
    private int adGroupCount;

    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(long position) {
        this.position = position;
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
        invalidate();
    }

    public void setAdGroupTimesMs(long[] adGroupTimesMs, boolean[] playedAdGroups, int adGroupCount) {
        // A null array becomes empty here, unlike the library, which throws
        // IllegalArgumentException when adGroupCount is not zero and either array is null.
        this.adGroupTimesMs = adGroupTimesMs == null ? new long[0] : adGroupTimesMs;
        this.playedAdGroups = playedAdGroups == null ? new boolean[0] : playedAdGroups;
        this.adGroupCount = adGroupCount;
        invalidate();
    }

    @Override
    public void addListener(OnScrubListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The library also refuses touches while the bar is disabled; this stub never checks
        // isEnabled, so a disabled bar still scrubs.
        if (duration <= 0 || getWidth() <= 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            scrubbing = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (!scrubbing) {
            return false;
        }
        position = Math.max(0, Math.min(duration, (long) (duration * event.getX() / getWidth())));
        invalidate();
        for (OnScrubListener listener : listeners) {
            if (action == MotionEvent.ACTION_DOWN) {
                listener.onScrubStart(this, position);
            } else if (action == MotionEvent.ACTION_MOVE) {
                listener.onScrubMove(this, position);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                listener.onScrubStop(this, position, action == MotionEvent.ACTION_CANCEL);
            }
        }
        scrubbing = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        return true;
    }

    public int getAdGroupCount() {
        return adGroupCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        paint.setColor(Color.GRAY);
        canvas.drawRect(0, height / 3f, width, 2 * height / 3f, paint);
        if (duration > 0) {
            paint.setColor(Color.WHITE);
            canvas.drawRect(0, height / 3f, width * Math.min(1f, position / (float) duration), 2 * height / 3f, paint);
            for (int i = 0; i < adGroupCount && i < adGroupTimesMs.length; i++) {
                paint.setColor(i < playedAdGroups.length && playedAdGroups[i] ? Color.LTGRAY : Color.YELLOW);
                float x = width * Math.min(1f, adGroupTimesMs[i] / (float) duration);
                canvas.drawRect(x - 2, 0, x + 2, height, paint);
            }
        }
    }
}
