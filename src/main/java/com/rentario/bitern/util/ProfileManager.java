/*
 * Keeps a list of named profiles in the "profile" preferences file. Names are stored as one
 * newline-separated string under "profile", and the last chosen name under "last_profile". Every
 * read rebuilds the list with the localized default name at index 0. That default name is never
 * written to storage, and it cannot be removed.
 */
package com.rentario.bitern.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rentario.bitern.R;

import java.util.ArrayList;
import java.util.List;

public class ProfileManager {

    private final Context mContext;
    private final SharedPreferences mPref;

    public ProfileManager(Context context) {
        mContext = context;
        mPref = context.getSharedPreferences("profile", Context.MODE_PRIVATE);
    }

    /**
     * For a stored value of "work\nhome" this returns [default, work, home]; empty pieces are
     * skipped, so a missing key gives just [default].
     */
    private List<String> _getProfiles() {
        List<String> list = new ArrayList<>();
        list.add(mContext.getString(R.string.prof_default));
        for (String s : mPref.getString("profile", "").split("\n")) {
            if (!TextUtils.isEmpty(s)) {
                list.add(s);
            }
        }
        return list;
    }

    public String[] getProfiles() {
        return _getProfiles().toArray(new String[0]);
    }

    public Profile getProfile(String profName) {
        if (!_getProfiles().contains(profName)) {
            return null;
        }
        return new Profile(mPref, profName);
    }

    public Profile getDefault() {
        // Falls back to the default name when nothing is stored; a stored name is used as is,
        // without checking that it is still in the list.
        return new Profile(mPref, mPref.getString("last_profile", _getProfiles().get(0)));
    }

    public void switchDefault(String name) {
        if (_getProfiles().contains(name)) {
            mPref.edit().putString("last_profile", name).apply();
        }
    }

    public Profile addProfile(String name) {
        List<String> plist = _getProfiles();
        if (plist.contains(name)) {
            return null;
        }
        plist.add(name);
        // Drops the default name before saving so it is never persisted: [default, work, x] is
        // stored as "work\nx".
        plist.remove(0);
        mPref.edit().putString("profile", Utility.join(plist, "\n")).putString("last_profile", name).apply();
        // Reads back the "last_profile" value just put in the same edit, so it returns the new
        // profile.
        return getDefault();
    }

    public boolean removeProfile(String name) {
        List<String> plist = _getProfiles();
        // Index 0 is always the default name, so this check keeps the default from being removed.
        if (name.equals(plist.get(0)) || !plist.contains(name)) {
            return false;
        }
        new Profile(mPref, name).delete();
        plist.remove(0);
        plist.remove(name);
        // Clearing "last_profile" makes getDefault fall back to the default name.
        mPref.edit().putString("profile", Utility.join(plist, "\n")).remove("last_profile").apply();
        return true;
    }

}
