/*
 * Static helpers that read device and app state through Android system services: whether the
 * downloads provider is enabled, device identifiers and an MD5 hash of them, screen size, version
 * name, NFC state and running services. They also open the downloads provider's settings screen
 * and show or hide the soft keyboard after a delay. getDeviceUniqueID tries several identifier
 * sources in turn, with getMacAddress as the last, and passes the result to getMessageDigest for
 * hex-encoded hashing. The keyboard helpers each create their own Timer and cancel it from inside
 * the task, so no state is shared between calls.
 */
package iie.dcs.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class PhoneStateUtils {

    /**
     * Returns true unless the downloads provider's enabled setting is one of the three disabled
     * states, so both DEFAULT and ENABLED count as usable. Any exception, such as the package not
     * being installed, is printed and gives false.
     */
    public static boolean canDownloadState(final Context context) {
        try {
            final int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Joins ANDROID_ID and Build.SERIAL with a colon, without hashing; string concatenation turns
     * a null part into the text "null".
     */
    public static String getDeviceID(final Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + ":" + Build.SERIAL;
    }

    /**
     * 取手机的各种硬件唯一码，生一个哈希的MD5值
     */
    public static String getDeviceUniqueID(final Context context) {
        // deviceID starts null, so the first check always passes and Build.SERIAL is always the
        // first candidate. Later sources are tried only while the value is still empty (or, for
        // the serial, the unknown placeholder).
        String deviceID = null;
        if (TextUtils.isEmpty(deviceID)) {
            deviceID = Build.SERIAL;
        }
        if (TextUtils.isEmpty(deviceID) || Build.UNKNOWN.equals(deviceID)) {
            deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(deviceID)) {
            deviceID = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        }
        // "02:00:00:00:00:00" is the placeholder MAC returned when the real one is hidden
        if (TextUtils.isEmpty(deviceID) || TextUtils.equals(deviceID, "02:00:00:00:00:00")) {
            deviceID = getMacAddress();
        }
        // If every source left deviceID null or empty, getMessageDigest returns "", so callers can
        // get an empty ID rather than a hash.
        return getMessageDigest(deviceID);
    }

    /**
     * Runs cat on the wlan0 sysfs address file and returns the first output line, trimmed. It
     * returns null when the command prints nothing and "" when starting or reading the process
     * throws IOException.
     */
    public static String getMacAddress() {
        String strMacAddr = null;
        String command = "cat /sys/class/net/wlan0/address ";
        InputStreamReader ir = null;
        LineNumberReader input = null;
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(command);
            ir = new InputStreamReader(process.getInputStream());
            input = new LineNumberReader(ir);

            String line = "";
            // The loop ends after the first non-null line through the break, or when readLine
            // returns null at end of stream.
            while (null != line) {
                line = input.readLine();
                if (line != null) {
                    strMacAddr = line.trim();
                    break;
                }
            }
        } catch (IOException e) {
            Log.e("PhoneStateUtils", "mac地址获取失败", e);
            strMacAddr = "";
        } finally {
            // Closing the LineNumberReader also closes the wrapped InputStreamReader; destroy then
            // ends the process if it is still running.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        return strMacAddr;
    }

    /**
     * Returns the MD5 digest of the string as a hex string.
     */
    public static String getMessageDigest(final String str) {
        // Null or empty input returns "" without hashing, while null is returned only when no MD5
        // provider exists.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e("PhoneStateUtils", "算法获取失败", e);
            return null;
        }
        // getBytes uses the platform default charset, so the digest depends on that encoding of
        // the text.
        final byte[] chars = str.getBytes();
        messageDigest.update(chars, 0, chars.length);
        final byte[] digest = messageDigest.digest();
        return StringUtils.bytes2HexString(digest);
    }

    /**
     * Index 0 holds the width and index 1 the height, in pixels, as getMetrics reports them for
     * the default display.
     */
    public static int[] getScreenSize(final Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return new int[] { metrics.widthPixels, metrics.heightPixels };
    }

    /**
     * Returns null when the package lookup throws.
     */
    public static String getVersionName(Context context) {
        String version = null;
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            // version stays null
        }
        return version;
    }

    /**
     * True only when an NFC adapter exists and is switched on; hardware that is present but
     * disabled gives false.
     */
    public static boolean hasNfc(final Context context) {
        final NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        final NfcAdapter adapter = manager.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides the keyboard 200 ms later on the Timer's thread; the task cancels its own timer, so
     * that thread ends after one run.
     */
    public static void hideSoftKeyboard(final Context context, final View view) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager ims = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                ims.hideSoftInputFromWindow(view.getWindowToken(), 0);
                timer.cancel();
            }
        }, 200);
    }

    /**
     * True when at least one activity accepts the intent under MATCH_DEFAULT_ONLY; callers use
     * this to avoid starting an intent nothing can handle.
     */
    private static boolean intentAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Compares each running service's fully qualified class name, among up to 1000 returned, to
     * strServiceName with exact, case-sensitive equality. On newer Android versions
     * getRunningServices reports only the caller's own services.
     */
    public static boolean isWorked(final Context context, final String strServiceName) {
        boolean isWork = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = activityManager.getRunningServices(1000);
        for (int i = 0; i < runningService.size(); i++) {
            String strCurServiceName = runningService.get(i).service.getClassName().toString();
            if (strCurServiceName.equals(strServiceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    /**
     * Opens the system app-details screen for the downloads provider, where the user can re-enable
     * it after canDownloadState returned false; does nothing if no activity handles the intent.
     */
    public static void showDownloadSetting(final Activity activity) {
        final String downloadsPackage = "com.android.providers.downloads";

        final Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + downloadsPackage));
        if (intentAvailable(activity, intent)) {
            activity.startActivity(intent);
        }
    }

    /**
     * After 300 ms toggles the soft input rather than forcing it on, so a call while the keyboard
     * is already visible hides it.
     */
    public static void showSoftKeyboard(final Context context) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            public void run() {
                InputMethodManager ims = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                ims.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 300);
    }

}
