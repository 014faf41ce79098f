// Stand-in for MobileIMSDK (net.openmob.mobileimsdk, IM client library): login / link events.
package net.openmob.mobileimsdk.android.event;

public interface ChatBaseEvent {
    void onLoginMessage(int dwUserId, int dwErrorCode);

    void onLinkCloseMessage(int dwErrorCode);
}
