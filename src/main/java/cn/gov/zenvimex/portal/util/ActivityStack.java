package cn.gov.zenvimex.portal.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Keeps every open activity (added in BaseActivity.onCreate, removed in onDestroy) and, apart from
 * that, the screens of the current flow (addActivityList), which finishActivities closes together.
 */
public class ActivityStack {
    private static ActivityStack instance;
    private Stack<Activity> activityStack = new Stack<Activity>();
    private List<Activity> activityList = new ArrayList<Activity>();

    private ActivityStack() {
    }

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public Stack<Activity> getStack() {
        return activityStack;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * A destroyed activity leaves both the stack and the flow list.
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
        activityList.remove(activity);
    }

    /**
     * Registers a screen of the current flow.
     */
    public void addActivityList(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * Finishes the registered flow screens and forgets them.
     */
    public void finishActivities() {
        List<Activity> list = new ArrayList<Activity>(activityList);
        activityList.clear();
        for (Activity activity : list) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * First open activity of exactly this class, or null.
     */
    public Activity findActivityByClass(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public void finishAllActivity() {
        List<Activity> list = new ArrayList<Activity>(activityStack);
        list.addAll(activityList);
        activityStack.clear();
        activityList.clear();
        for (Activity activity : list) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
