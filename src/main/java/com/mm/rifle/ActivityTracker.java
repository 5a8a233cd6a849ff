/*
 * Collects the class names of created activities and fragments into one shared static set, and
 * remembers the most recently resumed activity through a weak reference. register installs
 * AppForegroundCallbacks, which fills both, and a fragment callback that adds each created
 * fragment's class name. When the app goes to the background, flushOnExit drains the set and
 * passes any names to TrackerSender in one batch.
 */
package com.mm.rifle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.cosmos.apm.framework.page.FragmentLifeCycleHelper;
import com.cosmos.apm.framework.page.FragmentLifecycleCallbacks;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class ActivityTracker {
    public static WeakReference<Activity> currentActivity;
    /**
     * Being a HashSet, a class created many times between flushes is recorded once.
     */
    public static Set<String> trackedNames = new HashSet<>();

    public static void register(Context context) {
        // The application context must be an Application, or the cast throws.
        Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new AppForegroundCallbacks());
        FragmentLifeCycleHelper.registerFragmentLifecycleCallbacks(new FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(Object fm, Object f, Bundle savedInstanceState) {
                super.onFragmentCreated(fm, f, savedInstanceState);
                if (f == null) return;
                try {
                    getTrackedNames().add(f.getClass().getName());
                } catch (Throwable e) {
                    Logger.report(e);
                }
            }
        });
    }

    public static void flushOnExit() {
        flushTrackedNames();
    }

    public static Activity getCurrentActivity() {
        if (currentActivity == null) return null;
        return currentActivity.get();
    }

    /**
     * Snapshots then clears the set, so a name is sent once per flush; for {A, B} it returns two
     * names and a second call returns an empty array. It returns null only if the copy fails.
     */
    public static String[] drainTrackedNames() {
        String[] array = null;
        try {
            array = trackedNames.toArray(new String[0]);
            trackedNames.clear();
        } catch (Throwable e) {
            Logger.report(e);
        }
        return array;
    }

    public static void flushTrackedNames() {
        String[] items = drainTrackedNames();
        // Nothing is sent for a failed or empty drain.
        if (items == null || items.length == 0) {
            return;
        }
        TrackerSender.send(items);
    }

    public static Set<String> getTrackedNames() {
        return trackedNames;
    }

    public static WeakReference<Activity> getCurrentActivityRef() {
        return currentActivity;
    }

    public static WeakReference<Activity> setCurrentActivity(WeakReference<Activity> ref) {
        currentActivity = ref;
        return ref;
    }
}
