package app.util;

import android.app.Fragment;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import app.reading.ReadingFragment;

/**
 * Keeps the tapped swatch's colour as the text colour, closes the dialog and redraws the pages.
 */
public class ColorItemClickListener implements AdapterView.OnItemClickListener {
    private final Context context;

    public ColorItemClickListener(Context context, Fragment host) {
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("colorPref", (Integer) parent.getItemAtPosition(position)).commit();
        Prefs.dialog.dismiss();
        ReadingFragment.pagerAdapter.refresh();
    }
}
