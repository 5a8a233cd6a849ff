/*
 * Prints, after each lifecycle step, the simple name of the activity that ActivityTracker reports
 * as current. App registers the tracker when the application starts. NamedFragment forwards its
 * creation to the fragment hook so fragments reach the tracker too. run opens two activities,
 * leaves the app in the background for 31 s of looper time, then brings it back and closes both.
 */
package com.mm.rifle;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Bundle;

import com.cosmos.apm.framework.page.FragmentLifeCycleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Example.App.class)
public class Example {
    public static class App extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            ActivityTracker.register(this);
        }
    }

    public static class FirstActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // commitNow adds the fragment at once, so its onCreate runs while the activity is
            // being created.
            getFragmentManager().beginTransaction().add(new NamedFragment(), "named").commitNow();
        }
    }

    public static class SecondActivity extends Activity {
    }

    public static class NamedFragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FragmentLifeCycleHelper.onFragmentCreated(getFragmentManager(), this,
                    savedInstanceState);
        }
    }

    @Test
    public void run() throws Exception {
        // Sends Android log output, including Logger's, to the console.
        ShadowLog.stream = System.out;
        var first = Robolectric.buildActivity(FirstActivity.class).setup();
        step("opened the first");
        first.pause();
        // The second activity starts before the first stops, which is the order an app goes
        // through when it switches activities.
        var second = Robolectric.buildActivity(SecondActivity.class).setup();
        first.stop();
        step("opened the second");
        second.pause().stop();
        // Gives the post on the worker thread time to finish before printing.
        Thread.sleep(500);
        step("went to the background");
        // This is longer than the 30 s after which ActivityTrackerTest expects the sender to hold
        // back sends.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        step("stayed away 31 s");
        second.restart().resume();
        step("came back");
        second.pause().stop().destroy();
        first.destroy();
        step("closed both");
    }

    private static void step(String what) {
        Activity current = ActivityTracker.getCurrentActivity();
        // When no activity is current, the name is null and prints as "null".
        System.out.println(what + ": " + ActivityNames.getActivityName(current, true));
    }
}
