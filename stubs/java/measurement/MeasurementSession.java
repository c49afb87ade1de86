// Stand-in for the audience-measurement SDK's session (the vendor's SDK is not served by a
// public registry). It is a plain stand-in: it measures and sends nothing, and answers the
// address of the opt-out page, which the stand-in content server serves at
// {measurement.server}/optout/ (system property, default http://127.0.0.1:8089, where the bundled
// config points).
package measurement;

import android.content.Context;

import app.analytics.AnalyticsSession;
import app.content.model.BaseContent;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class MeasurementSession implements AnalyticsSession {
    @Override public void attach(Context context, BaseContent content, SimpleExoPlayer player, BandwidthMeter listener) { }
    @Override public void start() { }
    @Override public void stop() { }
    @Override public void pause() { }
    @Override public void onDuration(long duration) { }
    @Override public void onStart() { }
    @Override public void onSeek(long position) { }
    @Override public void onComplete() { }
    @Override public void onPause() { }
    @Override public void onResume() { }
    @Override public void reportBitrate(double bitrate) { }
    @Override public void onBuffer(long position) { }
    @Override public void setVolume(double level) { }

    /** The address of the opt-out page for this installation. */
    @Override
    public String getSessionId() {
        return System.getProperty("measurement.server", "http://127.0.0.1:8089") + "/optout/";
    }
}
