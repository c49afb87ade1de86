/*
 * Fetches a device identifier from the companion SSO service. getDeviceID stores the callback and
 * sends request 15 through the shared CompanionAppCommunicator, with devMessenger as the reply
 * target. DeviceDataMsgHandler receives the reply, caches the result string in deviceid and passes
 * it to the callback, so the identifier arrives asynchronously.
 */
package com.adobe.adobepass.accessenabler.aftv;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.adobe.adobepass.accessenabler.api.AccessEnablerContext;

public class DeviceDataAFTV {
    public static final String LOG_TAG = "DeviceDataAFTV";
    public CompanionAppCommunicator link;
    public DeviceDataMsgHandler hnd;
    public Messenger devMessenger;
    public Context appContext;
    public AccessEnablerContext aeContext;
    public String deviceid;
    public DeviceDataCallback callback;
    public static DeviceDataAFTV instance;

    public DeviceDataAFTV(Context ctx, AccessEnablerContext aeCtx) {
        hnd = new DeviceDataMsgHandler(); 
        devMessenger = new Messenger(hnd);
        appContext = ctx;
        aeContext = aeCtx;
        link = CompanionAppCommunicator.getInstance(appContext, aeContext);
    }

    public class DeviceDataMsgHandler extends Handler {

        private DeviceDataMsgHandler() {}

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 1:
                    break;
                case 15:
                    // getDeviceID assigns callback before it sends, so the reply to its request
                    // finds the callback set.
                    deviceid = data.getString("result");
                    callback.updateDeviceID(deviceid);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    public String getDeviceID(DeviceDataCallback cb) {
        Bundle data = new Bundle();
        // Only one callback is held, so a newer request replaces the earlier callback and every
        // later reply goes to the newest one.
        callback = cb;
        link.sendMessage(15, data, devMessenger);
        // Returns the value cached from an earlier reply rather than the answer to this request;
        // it is null until the first reply has arrived.
        return deviceid;
    }

    public abstract static class DeviceDataCallback {
        public abstract void updateDeviceID(final String id);
    }

    public static DeviceDataAFTV getInstance(Context ctx, AccessEnablerContext aeCtx) {
        if (instance == null) {
            instance = new DeviceDataAFTV(ctx, aeCtx);
        }
        return instance;
    }

}
