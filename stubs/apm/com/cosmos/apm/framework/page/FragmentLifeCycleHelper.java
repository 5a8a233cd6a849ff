// Stand-in for the APM framework's fragment hook, which no registry serves: a fragment's onCreate
// calls onFragmentCreated, which hands the creation to each registered callback.
package com.cosmos.apm.framework.page;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FragmentLifeCycleHelper {
    private static final List<FragmentLifecycleCallbacks> callbacks = new ArrayList<>();

    public static void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks callback) {
        callbacks.add(callback);
    }

    public static void onFragmentCreated(Object fm, Object f, Bundle savedInstanceState) {
        for (FragmentLifecycleCallbacks callback : callbacks) {
            callback.onFragmentCreated(fm, f, savedInstanceState);
        }
    }
}
