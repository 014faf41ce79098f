// Stand-in for MobileIMSDK (net.openmob.mobileimsdk, IM client library): the IM server address.
package net.openmob.mobileimsdk.android.conf;

public class ConfigEntity {
    public static String serverIP = "";
    public static int serverUDPPort = 0;
}
