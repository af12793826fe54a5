package com.ixdenex.tourtalkb.application;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the open screens so that a logout can close them all.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getInstance() {
        return instance;
    }

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** Finishes every registered screen (the caller starts the login screen). */
    public void loginOut() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
