/*
 * Runs on every bar change, including programmatic ones from FontSizeTextWatcher. It writes the
 * size to the box and to preferences at once rather than when the dialog closes.
 */
package app.util;

import android.app.Fragment;
import android.widget.EditText;
import android.widget.SeekBar;

import app.reading.ReadingFragment;

/**
 * Shows and keeps the size that the bar gives (progress 0 to 17 is size 18 to 35) in
 * Prefs.preferences, which the text size item has set, and redraws the pages with it.
 */
public class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final EditText sizeText;

    public FontSizeSeekListener(EditText sizeText, Fragment host) {
        this.sizeText = sizeText;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 6 gives "24".
        String size = "" + (progress + 18);
        sizeText.setText(size);
        // Puts the cursor after the new digits.
        sizeText.setSelection(size.length());
        // Committed before the refresh so that the rebuilt pages read the new size.
        Prefs.preferences.edit().putString("fontSizePref", size).commit();
        ReadingFragment.pagerAdapter.refresh();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
