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
import android.view.View;

/** A plain bar: the played part and the ad-group marks over the duration. */
public class DefaultTimeBar extends View {
    private final Paint paint = new Paint();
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
        this.adGroupTimesMs = adGroupTimesMs == null ? new long[0] : adGroupTimesMs;
        this.playedAdGroups = playedAdGroups == null ? new boolean[0] : playedAdGroups;
        this.adGroupCount = adGroupCount;
        invalidate();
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
