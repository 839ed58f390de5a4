/*
 * Dismisses the reset dialog without staging anything, so Prefs.pendingReset stays as it was.
 */
package app.util;

import android.content.DialogInterface;

public class ResetCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
