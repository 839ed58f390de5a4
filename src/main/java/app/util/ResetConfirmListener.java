/*
 * Prefs.preferences must be set before the positive button is pressed.
 */
package app.util;

import android.app.Fragment;
import android.content.DialogInterface;

/**
 * Stages the reset of text size and colour in Prefs.preferences, which the reset item has set.
 * The reader applies it on the next page change.
 */
public class ResetConfirmListener implements DialogInterface.OnClickListener {
    public ResetConfirmListener(Fragment host) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The editor holds the removals uncommitted, so the stored size and colour stay in force
        // until Prefs.applyPending commits them.
        Prefs.pendingReset = Prefs.preferences.edit().remove("fontSizePref").remove("colorPref");
        dialog.dismiss();
    }
}
