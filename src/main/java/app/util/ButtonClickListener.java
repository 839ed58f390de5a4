/*
 * Click handler that dismisses whatever dialog Prefs.dialog holds at that moment.
 */
package app.util;

import android.view.View;

/**
 * Closes the text size dialog.
 */
public class ButtonClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        Prefs.dialog.dismiss();
    }
}
