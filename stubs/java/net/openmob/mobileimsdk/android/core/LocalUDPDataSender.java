// Stand-in for MobileIMSDK (net.openmob.mobileimsdk, IM client library): login / logout sender.
// Plain: a login with a non-empty name is accepted locally; the user id is derived from the name
// and password; results are delivered on the main thread like the library's async task does.
package net.openmob.mobileimsdk.android.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.conf.ConfigEntity;

public class LocalUDPDataSender {
    private static LocalUDPDataSender instance = null;

    public static synchronized LocalUDPDataSender getInstance(Context context) {
        if (instance == null) {
            instance = new LocalUDPDataSender();
        }
        return instance;
    }

    /**
     * Returns 0 when a session was open and is now closed, otherwise a non-zero code.
     */
    public int sendLoginout() {
        ClientCoreSDK core = ClientCoreSDK.getInstance();
        if (!core.isConnectedToServer()) {
            return 1;
        }
        core.setSession(false, -1);
        return 0;
    }

    public abstract static class SendLoginDataAsync {
        private final String loginName;
        private final String loginPsw;
        private final String extra;

        public SendLoginDataAsync(Context context, String loginName, String loginPsw, String extra) {
            this.loginName = loginName;
            this.loginPsw = loginPsw;
            this.extra = extra;
        }

        public void execute() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    boolean ok = loginName != null && loginName.length() > 0
                            && ConfigEntity.serverIP != null && ConfigEntity.serverIP.length() > 0;
                    int code = ok ? 0 : 1;
                    fireAfterSendLogin(code);
                    int userId = ok ? ((loginName + "/" + loginPsw).hashCode() & 0x7fffffff) : -1;
                    ClientCoreSDK.getInstance().setSession(ok, userId);
                    if (ClientCoreSDK.getInstance().getChatBaseEvent() != null) {
                        ClientCoreSDK.getInstance().getChatBaseEvent().onLoginMessage(userId, code);
                    }
                }
            });
        }

        protected abstract void fireAfterSendLogin(int code);
    }
}
