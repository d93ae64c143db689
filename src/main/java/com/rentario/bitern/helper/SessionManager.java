/*
 * Keeps the user id, a logged-in flag and a locally tracked point balance in a private
 * SharedPreferences file. One Editor per instance is reused for every write, and each write ends
 * with apply. apply updates the in-memory preferences at once and saves in the background, so a
 * read right after a write sees the new value. Points are stored as decimal strings and parsed for
 * arithmetic.
 */
package com.rentario.bitern.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionManager {
    private static final String PREF_NAME = "user_session";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_IS_LOGGED_IN = "is_logged_in";
    private static final String KEY_POINTS = "points";
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Starting a session resets the local balance to "0", whatever a previous user left.
     */
    public void createLoginSession(String userId) {
        editor.putBoolean(KEY_IS_LOGGED_IN, true);
        editor.putString(KEY_USER_ID, userId);
        editor.putString(KEY_POINTS, "0");
        editor.apply();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public String getUserId() {
        return pref.getString(KEY_USER_ID, null);
    }

    public void logout() {
        // clear() removes every key in this file. Afterwards isLoggedIn is false, getUserId
        // returns null and getPoints returns "0".
        editor.clear();
        editor.apply();
    }

    // Get current points as a String
    public String getPoints() {
        return pref.getString(KEY_POINTS, "0");
    }

    /**
     * Both the current and the added value must parse as int. If either fails, the exception is
     * caught and the stored balance stays unchanged. The sum is plain int addition and wraps past
     * Integer.MAX_VALUE.
     */
    public void addPoints(String pointsToAdd) {
        try {
            int currentPoints = Integer.parseInt(getPoints());
            int newPoints = currentPoints + Integer.parseInt(pointsToAdd);
            editor.putString(KEY_POINTS, String.valueOf(newPoints));
            editor.apply();
            Log.d("SessionManager", "Points added: " + pointsToAdd + ". New total: " + newPoints);
        } catch (NumberFormatException e) {
            Log.e("SessionManager", "Error parsing points: " + e.getMessage());
        }
    }

    /**
     * Stores the string as given. A non-numeric value makes later add and deduct calls fail their
     * parse.
     */
    public void setPoints(String pointsToSet) {
        editor.putString(KEY_POINTS, pointsToSet);
        editor.apply();
    }

    public void deductPoints(String pointsToDeduct) {
        try {
            int currentPoints = Integer.parseInt(getPoints());
            int newPoints = currentPoints - Integer.parseInt(pointsToDeduct);
            // Clamps at zero: 30 minus 50 gives -20, which is stored as 0.
            if (newPoints < 0) newPoints = 0;
            editor.putString(KEY_POINTS, String.valueOf(newPoints));
            editor.apply();
            Log.d("SessionManager", "Points deducted: " + pointsToDeduct + ". New total: " + newPoints);
        } catch (NumberFormatException e) {
            Log.e("SessionManager", "Error parsing points: " + e.getMessage());
        }
    }
}
