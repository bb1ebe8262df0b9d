/*
 * Keeps two long counters in the default shared preferences and caches each one in a static field.
 * Each getter loads its value on first access, using 0 when nothing is stored. Each increment
 * updates the field and writes it back asynchronously with apply().
 */
package com.melritix.browser.app.helper;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melritix.browser.app.App;

public class GroupCounter {

    /**
     * This value marks a counter that has not yet been loaded from preferences.
     */
    private static long groupNum = -94387537L;
    private static long groupIndex = -94387537L;

    public static long getGroupNum() {
        if (groupNum == -94387537L) { // constant to check if first time accessing
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getContext());
            groupNum = preferences.getLong("groupnum", 0);
        }
        return groupNum;
    }

    public static long getGroupIndex() {
        if (groupIndex == -94387537L) { // constant to check if first time accessing
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getContext());
            groupIndex = preferences.getLong("groupindex", 0);
        }
        return groupIndex;
    }

    /**
     * Call getGroupIndex first: incrementing before the first load adds one to the marker value
     * and stores that.
     */
    public static void incrementGroupIndex() {
        groupIndex++;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("groupindex", groupIndex);
        editor.apply();
    }

    /**
     * As with incrementGroupIndex, getGroupNum must load the value before this runs.
     */
    public static void incrementGroupNum() {
        groupNum++;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("groupnum", groupNum);
        editor.apply();
    }
}
