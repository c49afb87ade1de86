/*
 * Talks to an external companion app's SSO service over Android Messenger IPC. Construction starts
 * a background bind. Until onServiceConnected fires, work passed to executeAfter waits in
 * runnaableArrayList, and it then runs in the order it was queued. Both sendMessage variants wrap
 * their send in such a Runnable; they differ in where replies go, either to this object's
 * IncomingHandler or to a Messenger the caller supplies. The connection callbacks and the send
 * paths share ssoService, ssoBound and the queue.
 */
package com.adobe.adobepass.accessenabler.aftv;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.adobe.adobepass.accessenabler.api.AccessEnablerContext;

import java.util.ArrayList;

public class CompanionAppCommunicator {
    public static final String LOG_TAG = "CompanionAppComm";
    public AccessEnablerContext aeContext;
    public Context appContext;
    public Messenger ssoService;
    public Messenger ssoMessenger;
    public boolean ssoBound;
    public CAppServiceConnection ssoConnection;
    public ArrayList<Runnable> runnaableArrayList;
    public static CompanionAppCommunicator instance;

    public CompanionAppCommunicator(Context ctx, AccessEnablerContext aeCtx) {
        // The messenger, queue and connection must exist before bindToSsoService runs, because the
        // bind task reads ssoConnection and the connection callbacks use the queue.
        ssoMessenger = new Messenger(new IncomingHandler());
        ssoBound = false;
        runnaableArrayList = new ArrayList<Runnable>();
        ssoConnection = new CAppServiceConnection();
        appContext = ctx;
        aeContext = aeCtx;
        bindToSsoService();
    }

    private void bindToSsoService() {
        // Each call starts a new bind request off the calling thread; the result arrives later
        // through ssoConnection.
        new ConnectToCompanionApp().execute(new Object[] { appContext, ssoConnection });
    }

    public class ConnectToCompanionApp extends AsyncTask {

        private ConnectToCompanionApp() {
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // The argument array is positional: index 0 is the Context and index 1 is the
            // connection.
            Context ctx = (Context) objects[0];
            CAppServiceConnection conn = (CAppServiceConnection) objects[1];
            Intent intent = new Intent("com.amazon.tv.ottssocompanionapp.OttSsoService.START_SERVICE");
            intent.setPackage("com.amazon.tv.ottssocompanionapp");
            // BIND_AUTO_CREATE asks the system to start the service if it is not already running;
            // the bind call's return value is ignored.
            ctx.bindService(intent, conn, Context.BIND_AUTO_CREATE);
            return null;
        }
    }

    public class CAppServiceConnection implements ServiceConnection {
        private CAppServiceConnection() { }

        /**
         * Queuing while unbound means a send never runs before onServiceConnected has set
         * ssoService.
         */
        public void executeAfter(Runnable rn) {
            if (ssoBound) {
                rn.run();
            } else {
                runnaableArrayList.add(rn);
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // ssoService is assigned before ssoBound becomes true, so the queued sends, which use
            // ssoService, see a live messenger. The queue is cleared after draining so that no
            // Runnable runs twice.
            ssoService = new Messenger(service);
            ssoBound = true;
            for(Runnable rn : runnaableArrayList) {
                rn.run();
            }
            runnaableArrayList.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, later executeAfter calls queue their work again until the next
            // connection.
            ssoService = null;
            ssoBound = false;
        }
    }

    public class IncomingHandler extends Handler {

        private IncomingHandler() {}

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String res = data.getString("result");

            switch (msg.what) {
                case 1:
                    break;
                case 5:
                    int storage = data.getInt("storageSize");
                    String storageStr = Integer.toString(storage);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Only the first call's contexts are kept; the arguments of later calls are ignored.
     */
    public static CompanionAppCommunicator getInstance(Context ctx, AccessEnablerContext aeCtx) {
        if (instance == null) {
            instance = new CompanionAppCommunicator(ctx, aeCtx);
        }
        return instance;
    }

    /**
     * Replies to this message come back to IncomingHandler through ssoMessenger. A null bundle
     * means nothing is sent and nothing is logged.
     */
    public void sendMessage(final int msgId, final Bundle data) {
            ssoConnection.executeAfter(new Runnable() {
                @Override
                public void run() {
                    if (ssoBound) {
                        Message msg = Message.obtain();
                        msg.replyTo = ssoMessenger;
                        msg.what = msgId;
                        if (data != null) {
                            msg.setData(data);
                            try {
                                ssoService.send(msg);
                                Log.i(LOG_TAG, "Message to OttSsoService: " + msgId);
                            } catch (RemoteException e) {
                                Log.e(LOG_TAG, "Error sending message to OttSsoService", e);
                            }
                        }
                    } else {
                        Log.e(LOG_TAG, "OttSsoService not bound, reconnecting...");
                        bindToSsoService();
                        if (ssoBound) {
                            sendMessage(msgId, data);
                        }
                    }
                }
            });
    }
    
    /**
     * Follows the same flow as the two-argument variant, but replies go to the caller's Messenger
     * rm. rm also receives the fallback message when the service is not bound.
     */
    public void sendMessage(final int msgId, final Bundle data, final Messenger rm) {
            ssoConnection.executeAfter(new Runnable() {
                @Override
                public void run() {
                    if (ssoBound) {
                        Message msg = Message.obtain();
                        msg.replyTo = rm;
                        msg.what = msgId;
                        if (data != null) {
                            msg.setData(data);
                            try {
                                ssoService.send(msg);
                                Log.i(LOG_TAG, "Message to OttSsoService: " + msgId);
                            } catch (RemoteException e) {
                                Log.e(LOG_TAG, "Error sending message to OttSsoService", e);
                            }
                        }
                    } else {
                        Log.e(LOG_TAG, "OttSsoService not bound, reconnecting...");
                        bindToSsoService();
                        if (ssoBound) {
                            sendMessage(msgId, data, rm);
                        } else {
                            // When the service is still not bound, the caller is told through rm
                            // with a bare message whose what is 40 and which carries no data.
                            Message msg = Message.obtain();
                            msg.what = 40;
                            try {
                                rm.send(msg);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
    }
}
