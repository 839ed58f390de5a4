/*
 * A swatch tap needs Prefs.preferences and Prefs.dialog to be set and ReadingFragment.pagerAdapter
 * to exist.
 */
package app.util;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import app.reading.ReadingFragment;

/**
 * Keeps the tapped swatch's colour as the text colour in Prefs.preferences, which the colour item
 * has set, closes the dialog and redraws the pages.
 */
public class ColorItemClickListener implements AdapterView.OnItemClickListener {
    public ColorItemClickListener(Context context, Fragment host) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition returns the boxed colour from ColorGridAdapter.getItem. commit writes
        // synchronously, so the refresh below already sees the new colour.
        Prefs.preferences.edit().putInt("colorPref", (Integer) parent.getItemAtPosition(position)).commit();
        Prefs.dialog.dismiss();
        ReadingFragment.pagerAdapter.refresh();
    }
}
