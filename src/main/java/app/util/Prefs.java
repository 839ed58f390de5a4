/*
 * Static holders shared by the menu dialogs and their listeners: the preferences, the dialog that
 * is open and a staged reset editor.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

public class Prefs {
    public static SharedPreferences preferences;
    /**
     * The text size or colour dialog that is open now.
     */
    public static AlertDialog dialog;
    /**
     * A reset of text size and colour that waits for the next page change, or null.
     */
    public static SharedPreferences.Editor pendingReset;

    public static void applyPending() {
        // Callers must check that pendingReset is non-null. The staged removals are committed once
        // and the field is cleared, so later page changes do nothing.
        pendingReset.commit();
        pendingReset = null;
    }

    public static String readPref(String key, Context context) {
        return readPrefValue(key, context);
    }

    public static String readPrefValue(String key, Context context) {
        // Also sets the shared preferences field that the dialog listeners read later. Returns
        // null for a missing key.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(key, null);
    }
}
