/*
 * A lazily created singleton keeps one static stack shared by all callers, newest activity on top.
 * Finishing through the manager removes an activity from the stack and finishes it unless it is
 * already finishing; finishAllActivity finishes them all and empties the stack.
 */
package com.obrevo.worker.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the worker app's open activities, so that logout and login can close them all.
 */
public class MyAppManager {

    private static Stack<Activity> activityStack;
    private static MyAppManager instance;

    private MyAppManager() {
    }

    public static MyAppManager getAppManager() {
        if (instance == null) {
            instance = new MyAppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        // Null is ignored, but duplicates are not checked, so the same activity can appear twice
        // and remove drops only one entry.
        if (activity != null) {
            activityStack.add(activity);
        }
    }

    public Activity currentActivity() {
        if (activityStack == null || activityStack.isEmpty()) {
            return null;
        }
        // Returns the most recently added activity, or null when there is none.
        return activityStack.lastElement();
    }

    public void finishActivity() {
        finishActivity(currentActivity());
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            if (activityStack != null) {
                activityStack.remove(activity);
            }
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishActivity(Class<?> cls) {
        if (activityStack == null) {
            return;
        }
        // Iterates over a copy because finishActivity removes from the stack; looping over the
        // stack itself would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        if (activityStack == null) {
            return;
        }
        // Calls finish directly instead of finishActivity, so nothing is removed during the loop;
        // the clear afterwards empties the stack.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            Activity activity = activityStack.get(i);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    public void AppExit() {
        // Exceptions from finishing are printed and swallowed, so AppExit never throws.
        try {
            finishAllActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
