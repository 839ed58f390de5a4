/*
 * Builds one scrollable page per subject for a ViewPager. Each page highlights every
 * case-insensitive occurrence of filterQuery and takes its size and colour from the default shared
 * preferences. A page's own view is its key: it is added to the container on creation and removed
 * on destruction. Pages read the query and preferences only when built, so changes show only after
 * refresh() makes the pager rebuild them. Scrolling a page writes a percentage to
 * ReadingActivity's static progress bar.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.riwayat.sajinatokalbih.R;
import com.riwayat.sajinatokalbih.activity.ReadingActivity;

import app.model.Subject;

import java.util.ArrayList;

/**
 * One page a subject: its text in the stored size and colour, with the matches of filterQuery
 * marked. Scrolling a page moves the reading progress bar.
 */
public class ReadingPagerAdapter extends PagerAdapter {
    /**
     * The search query, lowercased. An empty query marks nothing.
     */
    public String filterQuery = "";
    private final Context context;
    /**
     * Kept by reference and not copied, so getCount and instantiateItem read whatever list was
     * passed in.
     */
    private final ArrayList<Subject> subjects;

    public ReadingPagerAdapter(Context context, ArrayList<Subject> subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ScrollView page = (ScrollView) LayoutInflater.from(context).inflate(R.layout.page_item, container, false);
        TextView textView = page.findViewById(R.id.subjectText);
        String text = subjects.get(position).text;
        SpannableString marked = new SpannableString(text);
        if (!filterQuery.isEmpty()) {
            // The search runs on a lowercased copy and marks the same indices in the original
            // text. The next search starts at i + 1, so overlapping matches are marked too: "aa"
            // in "aaa" marks 0-2 and 1-3.
            String lower = text.toLowerCase();
            for (int i = lower.indexOf(filterQuery); i >= 0; i = lower.indexOf(filterQuery, i + 1))
                marked.setSpan(new BackgroundColorSpan(Color.YELLOW), i, i + filterQuery.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(marked);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The size is stored as a string and defaults to 18. setTextSize treats the number as
        // scaled pixels.
        textView.setTextSize(Integer.parseInt(preferences.getString("fontSizePref", "18")));
        textView.setTextColor(preferences.getInt("colorPref", Color.BLACK));
        page.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The progress is a percentage of the scrollable distance. Text 1100 px tall in a 100
            // px page gives range 1000, so scrollY 250 sets 25. When the text fits, range is 0 or
            // less and the bar is left alone, which also avoids dividing by zero.
            int range = textView.getHeight() - v.getHeight();
            if (range > 0)
                ReadingActivity.progressBar.setProgress(scrollY * 100 / range);
        });
        // The page view is both added here and returned as the key, which is why isViewFromObject
        // compares identity.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Every page is drawn again, so that refresh() shows a new query, size or colour and drops
     * the pages of removed subjects.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
