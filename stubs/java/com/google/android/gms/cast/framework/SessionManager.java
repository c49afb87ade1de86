/*
 * Stand-in for the Cast framework's SessionManager (see CastContext: the AAR's one needs Google
 * Play services on the device). Only the members the app calls. No cast device exists here, so no
 * session starts and the listeners are never called.
 */
package com.google.android.gms.cast.framework;

public class SessionManager {
    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return null;
    }

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
    }
}
