// Stand-in for MobileIMSDK (net.openmob.mobileimsdk, IM client library): the UDP socket holder.
// Plain: there is no socket; closing ends the in-memory session.
package net.openmob.mobileimsdk.android.core;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

public class LocalUDPSocketProvider {
    private static LocalUDPSocketProvider instance = null;

    public static synchronized LocalUDPSocketProvider getInstance() {
        if (instance == null) {
            instance = new LocalUDPSocketProvider();
        }
        return instance;
    }

    public void closeLocalUDPSocket() {
        ClientCoreSDK.getInstance().setSession(false, ClientCoreSDK.getInstance().getCurrentUserId());
    }
}
