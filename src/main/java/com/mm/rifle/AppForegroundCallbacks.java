/*
 * Counts started activities on the main looper to tell when the whole app enters or leaves the
 * foreground. On leaving, it flushes tracked names and posts exitTask after EXIT_DELAY. If an
 * activity starts again first, the task is cancelled. Otherwise exitTask calls
 * TrackerSender.hibernate and sets resumePending, so the next entry calls TrackerSender.resume. It
 * also records created activity names and keeps ActivityTracker's current activity pointing at the
 * last resumed one.
 */
package com.mm.rifle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public final class AppForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Milliseconds, so 30 seconds.
     */
    private static final long EXIT_DELAY = 30000L;

    public Handler handler = new Handler(Looper.getMainLooper());
    // Runs once the app has stayed in the background for EXIT_DELAY
    public Runnable exitTask = new Runnable() {
        @Override
        public void run() {
            exitScheduled = false;
            resumePending = true;
            TrackerSender.hibernate();
        }
    };
    /**
     * Activities between onStart and onStop. A starts (1), B starts (2), A stops (1): still in the
     * foreground; B stops (0): the app has left.
     */
    public int startedCount;
    public boolean exitScheduled;
    public boolean resumePending;

    public static boolean setExitScheduled(AppForegroundCallbacks callbacks, boolean exitScheduled) {
        callbacks.exitScheduled = exitScheduled;
        return exitScheduled;
    }

    public static boolean setResumePending(AppForegroundCallbacks callbacks, boolean resumePending) {
        callbacks.resumePending = resumePending;
        return resumePending;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String activityName = ActivityNames.getActivityName(activity, false);
        // A null activity adds nothing to the tracked names.
        if (activity == null) return;
        try {
            ActivityTracker.getTrackedNames().add(activityName);
        } catch (Throwable e) {
            Logger.report(e);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the step from zero to one counts as entering the app, not moves between activities.
        if (startedCount == 1) {
            Logger.log("enter app");
            if (exitScheduled) {
                // Returning within the delay cancels the pending hibernate.
                handler.removeCallbacks(exitTask);
            }
            // Set only by exitTask, so resume follows a hibernate that already ran.
            if (resumePending) {
                resumePending = false;
                TrackerSender.resume();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The weak reference keeps the tracker from holding a finished activity in memory.
        ActivityTracker.setCurrentActivity(new WeakReference<>(activity));
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            Logger.log("exit app");
            ActivityTracker.flushOnExit();
            // Removing any earlier post first keeps at most one exitTask queued.
            if (exitScheduled) {
                handler.removeCallbacks(exitTask);
            }
            exitScheduled = true;
            handler.postDelayed(exitTask, EXIT_DELAY);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (ActivityTracker.getCurrentActivityRef() == null) return;
        // An older activity destroyed after a newer one resumed leaves the newer reference in
        // place.
        if (ActivityTracker.getCurrentActivityRef().get() != activity) {
            return;
        }
        ActivityTracker.setCurrentActivity(null);
    }
}
