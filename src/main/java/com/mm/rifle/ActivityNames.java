/*
 * Gives class names for activities, such as the one Example prints; Example.FirstActivity yields
 * FirstActivity when simple and com.mm.rifle.Example$FirstActivity otherwise.
 */
package com.mm.rifle;

import android.app.Activity;

/**
 * Names activities by their class's simple or full name; null for no activity.
 */
public final class ActivityNames {
    public static String getActivityName(Activity activity, boolean simple) {
        if (activity == null) return null;
        return simple ? activity.getClass().getSimpleName() : activity.getClass().getName();
    }
}
