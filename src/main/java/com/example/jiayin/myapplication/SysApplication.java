/*
 * Keeps the running Application in a static field so that code without a Context can reach it. It
 * also keeps the activities registered through addActivity, which exit finishes all at once before
 * forgetting them.
 */
package com.example.jiayin.myapplication;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/** The application; keeps the open screens so that exit can close them all. */
public class SysApplication extends Application {
    private static SysApplication instance;
    private List<Activity> activityList = new LinkedList<Activity>();

    public SysApplication() {
        // Set in the constructor, so getInstance returns null only before the application object
        // exists.
        instance = this;
    }

    public static SysApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
