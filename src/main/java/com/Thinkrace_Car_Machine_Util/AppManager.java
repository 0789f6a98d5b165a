/*
 * Keeps the open activities in one static stack behind a lazily made singleton. Activities add
 * themselves in onCreate and leave through finishActivity in onDestroy. finishAllActivity finishes
 * every activity still listed and empties the stack.
 */
package com.Thinkrace_Car_Machine_Util;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the open activities so that all of them can be closed at once (logout, password change).
 */
public class AppManager {

    /**
     * Static and created on the first add; every method checks for null until then.
     */
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        // The same activity added twice sits in the stack twice; remove takes out one copy per
        // call.
        activityStack.add(activity);
    }

    /**
     * Removes the activity from the stack and finishes it unless it is already finishing. An
     * activity that was never added is only finished.
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        if (activityStack != null) {
            activityStack.remove(activity);
        }
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        if (activityStack == null) {
            return;
        }
        // finish() does not run onDestroy before it returns, so the stack is not changed during
        // this loop; it is cleared once after the loop.
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
