// Stand-in for MobileIMSDK (net.openmob.mobileimsdk, IM client library): incoming message events.
package net.openmob.mobileimsdk.android.event;

public interface ChatTransDataEvent {
    void onTransBuffer(String fingerPrintOfProtocal, int dwUserid, String dataContent);

    void onErrorResponse(int errorCode, String errorMsg);
}
