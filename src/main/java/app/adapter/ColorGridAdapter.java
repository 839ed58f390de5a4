/*
 * Supplies a grid with one coloured view per entry of the text_colors integer array, which is read
 * once in the constructor. getItem returns the colour itself, so a click handler can read it back
 * with getItemAtPosition.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.riwayat.sajinatokalbih.R;

/**
 * One plain swatch a cell for each colour of R.array.text_colors.
 */
public class ColorGridAdapter extends BaseAdapter {
    private final Context context;
    private final int[] colors;

    public ColorGridAdapter(Context context) {
        this.context = context;
        colors = context.getResources().getIntArray(R.array.text_colors);
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given, because every cell is a bare View that differs
        // only in its background.
        View swatch = convertView != null ? convertView : new View(context);
        // The cell is 48 density-independent pixels tall, so at density 2.0 it is 96 px.
        swatch.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (48 * context.getResources().getDisplayMetrics().density)));
        swatch.setBackgroundColor(colors[position]);
        return swatch;
    }
}
