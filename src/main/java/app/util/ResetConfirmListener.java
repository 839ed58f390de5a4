package app.util;

import android.app.Fragment;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

/**
 * Stages the reset of text size and colour. The reader applies it on the next page change.
 */
public class ResetConfirmListener implements DialogInterface.OnClickListener {
    private final Fragment host;

    public ResetConfirmListener(Fragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Prefs.pendingReset = PreferenceManager.getDefaultSharedPreferences(host.getActivity()).edit()
                .remove("fontSizePref").remove("colorPref");
        dialog.dismiss();
    }
}
