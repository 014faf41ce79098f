package cn.gov.zenvimex.portal.base;

import android.content.Context;

import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.quavovia.businessmodule.base.BaseApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The portal's Application. It extends the licence module's BaseApp, so one Application serves
 * both; it keeps the application context, the liveness actions chosen for the face check, and
 * fills the error-text tables before any screen reads them.
 */
public class BaseApplication extends BaseApp {
    private static Context context;
    /** Liveness actions handed to the face SDK (set by LivenessMainActivity). */
    public static List<LivenessTypeEnum> livenessList = new ArrayList<LivenessTypeEnum>();
    /** Whether the face SDK asks the actions in random order. */
    public static boolean isLivenessRandom = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ErrorcodeUtil.Init();
        AnnualErrorcodeUtil.init(context);
    }

    public static Context getContext() {
        return context;
    }
}
