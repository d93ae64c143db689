package com.rentario.bitern.util;

import android.content.SharedPreferences;

/**
 * A named profile. Its settings are kept in the shared preferences under keys that start with the
 * profile's name and a dot.
 */
public class Profile {

    private final SharedPreferences mPref;
    private final String mPrefix;

    public Profile(SharedPreferences pref, String name) {
        mPref = pref;
        // The trailing dot keeps profile "Work" from matching keys of a profile named "Workshop",
        // whose prefix is "Workshop.".
        mPrefix = name + ".";
    }

    /**
     * Removes every key of this profile in one edit; apply() writes to disk asynchronously, but
     * later reads in this process already see the removal.
     */
    public void delete() {
        SharedPreferences.Editor editor = mPref.edit();
        for (String key : mPref.getAll().keySet()) {
            if (key.startsWith(mPrefix)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
