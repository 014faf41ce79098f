/*
 * Keeps one process-wide stack of open activities. Screens add and remove themselves, and
 * finishAllActivity finishes every one that is not already finishing, then empties the stack, so a
 * later add starts from nothing.
 */
package cn.com.zennelia.annual.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The open activities of the app, so that log-out, time-out and exit can close them all.
 */
public class ActivityStack {
    private static ActivityStack instance;
    private final Stack<Activity> stack = new Stack<>();

    private ActivityStack() {
    }

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        stack.add(activity);
    }

    public void removeActivity(Activity activity) {
        stack.remove(activity);
    }

    public void finishAllActivity() {
        // The loop walks a copy of the stack, so a removeActivity call made while activities
        // finish cannot change the list being iterated. Null entries and activities already
        // finishing are skipped.
        for (Activity activity : new ArrayList<>(stack)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        stack.clear();
    }
}
