/*
 * Delivers statuses to the delegate of the current AccessEnabler by passing each one through an
 * AsyncTask whose background step only stores the array. The delegate call therefore happens in
 * onPostExecute, which AsyncTask runs on the main thread. A lazily created singleton is the usual
 * entry point.
 */
package com.adobe.adobepass.accessenabler.advancedStatus;

import android.os.AsyncTask;
import android.os.Looper;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.adobe.adobepass.accessenabler.utils.Log;

public class AdvancedStatusDispatcher {
    public static AdvancedStatusDispatcher instance;
    public static final String LOG_TAG = "AdvancedStatusDispatcher";

    public static AdvancedStatusDispatcher getInstance() {
        if (instance == null) {
            instance = new AdvancedStatusDispatcher();
        }
        return instance;
    }

    public void dispatch(AdvancedStatus advancedStatus) {
        // A thread without a Looper gets one prepared before the task is started.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        new Task().execute(new AdvancedStatus[]{advancedStatus});
    }

    public static class Task extends AsyncTask<AdvancedStatus, Void, Void> {

        public AdvancedStatus[] advancedStatuses;

        @Override
        public Void doInBackground(AdvancedStatus... advancedStatuses) {
            this.advancedStatuses = advancedStatuses;

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            for (AdvancedStatus advancedStatus : advancedStatuses) {
                Log.d(LOG_TAG, "Dispatch advanced status message: " + advancedStatus);
                // A null status is logged but never passed to the delegate.
                if (advancedStatus != null) {
                    AccessEnabler.getCurrentInstance().getDelegate().status(advancedStatus);
                }
            }
        }
    }
}
