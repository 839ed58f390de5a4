/*
 * A swipeable reader over the shared SubjectStore.subjects list, with an action-bar menu for
 * bookmarking, pinning a reading position, font size, text color, settings reset, screen
 * brightness and search. onCreateView inflates the layout, takes the start page from the intent's
 * "position" extra and calls setupPager, which has ReadingActivity prepare the data before the
 * adapter is built. A page-change listener keeps the bookmark and pin icons in step with the
 * visible page, using menu items captured in onPrepareOptionsMenu. The pin is kept as three
 * strings, "Main", "Category" and "Subid", in the default SharedPreferences, and read back
 * whenever icons are refreshed.
 */
package app.reading;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.riwayat.sajinatokalbih.R;
import com.riwayat.sajinatokalbih.activity.MainActivity;
import com.riwayat.sajinatokalbih.activity.ReadingActivity;

import app.adapter.ColorGridAdapter;
import app.adapter.ReadingPagerAdapter;
import app.adapter.SubjectStore;
import app.data.BookmarkRepository;
import app.model.Subject;
import app.util.AppState;
import app.util.ButtonClickListener;
import app.util.ColorItemClickListener;
import app.util.FontSizeSeekListener;
import app.util.FontSizeTextWatcher;
import app.util.Prefs;
import app.util.ResetCancelListener;
import app.util.ResetConfirmListener;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ReadingFragment extends Fragment {
    /**
     * Root of the most recently inflated layout, replaced on every onCreateView.
     */
    public static View rootView;
    /**
     * Built in setupPager; onResume and the page listener call refresh on it, so setupPager must
     * have succeeded first.
     */
    public static ReadingPagerAdapter pagerAdapter;
    /**
     * The host activity, set in both setupPager and onCreateView and used as the context for the
     * menu dialogs.
     */
    public static Context appContext;
    /**
     * Set to this and passed as the host to the font, color and reset listeners.
     */
    public Fragment fragment = null;
    /**
     * Popup anchor offset for showBrightnessPopup, assigned by the brightness menu case just
     * before the popup is shown.
     */
    public Point offset;
    public static ViewPager pager;
    /**
     * Both stay null until onPrepareOptionsMenu runs; the page listener relies on them being set.
     */
    public MenuItem bookmarkItem, pinItem;
    /**
     * Same list object as SubjectStore.subjects, so removing a subject through either reference
     * changes both.
     */
    public ArrayList<Subject> items;
    /**
     * Index of the visible page: parsed from the intent first, then updated by onPageSelected and
     * used to pick the current subject.
     */
    public int position;
    /**
     * Holds the id returned by findBookmarkId; the page counts as bookmarked only when it equals
     * the current subject's id.
     */
    public int savedId = 0;
    /**
     * Captured from MainActivity.bookmarkRepository when the fragment object is constructed.
     */
    public BookmarkRepository repository = MainActivity.bookmarkRepository;
    public SearchView searchView;
    public Menu menu;

    @Override
    public void onStop() {
        // Re-shows the support action bar when the fragment stops; assumes the host is an
        // AppCompatActivity that has one.
        super.onStop();
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved, so position is taken from the intent extra again when the view
        // is recreated.
        super.onSaveInstanceState(outState);
    }

    public void showBrightnessPopup() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Screen width in pixels; the popup is made this wide.
        int width = size.x;
        final PopupWindow pw = new PopupWindow(getActivity());
        // Inflate the view from a predefined XML layout
        LinearLayout layout = (LinearLayout) getActivity().findViewById(
                R.id.popup);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the seek bar layout to it and returns that root;
        // if no R.id.popup view exists, layout is null and the new view itself is returned.
        View popupView = inflater
                .inflate(R.layout.seekbar, layout);
        SeekBar brightSeekBar = popupView.findViewById(R.id.seekBar1);
        // 255 matches the top of the SCREEN_BRIGHTNESS setting's range.
        brightSeekBar.setMax(255);

        // Brightness mode is switched to manual so a written SCREEN_BRIGHTNESS value takes effect
        // instead of automatic brightness; this needs write-settings permission, checked in the
        // brightness menu case on Android M and later.
        Settings.System.putInt(
                getActivity().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

        // If the setting is missing, the value stays 0 and the bar starts at its minimum.
        float curBrightnessValue = 0;
        try {
            curBrightnessValue = android.provider.Settings.System.getInt(getActivity().getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        brightSeekBar.setProgress((int) curBrightnessValue);

        brightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress starts at the bar's value and follows dragging. The system setting is written
            // once, when the touch ends.
            int progress = brightSeekBar.getProgress();

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
            }
        });

        pw.setContentView(popupView);
        pw.setWidth(width);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        // offset is always (0,0) when reached from the menu, so the popup appears 30 pixels right
        // and down from the top-left corner.
        pw.showAtLocation(popupView, Gravity.NO_GRAVITY, offset.x + 30,
                offset.y + 30);

    }

    public void setupPager() {
        appContext = getActivity();
        try {
            fragment = this;
            ((ReadingActivity) getActivity()).prepareReading();
            items = SubjectStore.subjects;
            pagerAdapter = new ReadingPagerAdapter(getActivity(), items);
            pager.setAdapter(pagerAdapter);
            // Jumps to the start page with smooth scrolling; pager must already be set, which
            // onCreateView does before calling here.
            pager.setCurrentItem(position, true);

        } catch (Exception e) {
            // Any failure, including a host that is not a ReadingActivity, shows a long toast of
            // "error" plus the exception text and leaves the pager without a new adapter.
            Toast.makeText(getActivity(), "error" + e, Toast.LENGTH_LONG).show();

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        {
            // Force the overflow menu even on devices with a hardware menu key
            try {
                // sHasPermanentMenuKey is a private static field, so setBoolean on the config
                // instance changes the value for the whole process; any exception, such as the
                // field not existing, is swallowed and the default menu behavior remains.
                ViewConfiguration config = ViewConfiguration.get(getActivity());
                Field menuKeyField = ViewConfiguration.class
                        .getDeclaredField("sHasPermanentMenuKey");
                if (menuKeyField != null) {
                    menuKeyField.setAccessible(true);
                    menuKeyField.setBoolean(config, false);
                }

            } catch (Exception ex) {

            }
        }
        // Required so the options-menu callbacks below are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Uses the activity's inflater rather than the one passed in.
        MenuInflater menuInflater = getActivity().getMenuInflater();
        menuInflater.inflate(R.menu.play_screen_menu, menu);
        try {
            // Get the MenuItem for the action item
            MenuItem actionMenuItem = menu.findItem(R.id.search);
            searchView = (SearchView) actionMenuItem.getActionView();
            // Filtering happens only on submit; text changes are ignored and both callbacks return
            // false so SearchView keeps its default handling.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextChange(String arg0) {
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Lowercased, e.g. "Prayer" is stored as "prayer", before the adapter redraws.
                    pagerAdapter.filterQuery = query.toString().toLowerCase();
                    pagerAdapter.refresh();
                    return false;
                }
            });
        } catch (Exception ex) {
            // If the search item or its action view is missing, the error is printed and the rest
            // of the menu still works.
            ex.printStackTrace();
        }
        this.menu = menu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            final View root = inflater.inflate(R.layout.fragment_detail, container,
                    false);
            rootView = root;
            savedId = 0;
            appContext = getActivity();
            pager = (ViewPager) rootView.findViewById(R.id.viewPager);
            fragment = this;
            setHasOptionsMenu(true);
            items = SubjectStore.subjects;

            Bundle extras = getActivity().getIntent().getExtras();
            // The extra is a string, e.g. "3" gives position 3; a missing or non-numeric extra
            // throws, is caught below, and the new root is returned without a pager setup.
            position = Integer.parseInt(extras.getString("position"));
            setHasOptionsMenu(true);
            setupPager();
            ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageSelected(int page) {
                    position = page;

                    // Example: a subject with id 42 is shown as bookmarked only when the
                    // repository returns 42; any other value shows the unbook icon and title.
                    savedId = repository.findBookmarkId(items.get(page).id);
                    if (savedId == items.get(position).id) {
                        bookmarkItem.setIcon(getResources().getDrawable(
                                R.drawable.ic_bookmark));
                        bookmarkItem.setTitle(getString(R.string.bookmarked));
                    } else {
                        bookmarkItem.setIcon(getResources().getDrawable(
                                R.drawable.ic_unbook));
                        bookmarkItem.setTitle(getString(R.string.unbook));

                    }

                    // The pin icon changes only when a pin exists and its saved category matches
                    // this page's category; otherwise it keeps whatever icon the previous page
                    // left.
                    if (Prefs.readPref("Main", getActivity()) != null) {
                        Prefs.preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        if (Integer.parseInt(Prefs.preferences.getString("Category", null)) == items
                                .get(position).categoryId) {
                            // The pin is matched by page index, not subject id, so a saved Subid
                            // of "5" lights the pin on page 5 of that category.
                            if (Integer.parseInt(Prefs.readPrefValue("Subid", getActivity())) == position)
                                pinItem.setIcon(R.drawable.ic_pin);
                            else
                                pinItem.setIcon(R.drawable.ic_unpin);
                        }
                    }
                    // A pending reset is applied once on the next page change, and the text is
                    // scrolled back to the top with progress cleared.
                    if (Prefs.pendingReset != null) {
                        Prefs.applyPending();
                        root.findViewById(R.id.vertical_scrollview_id).scrollTo(0, 0);
                        ReadingActivity.progressBar.setProgress(0);
                    }
                    // Reading progress is cleared on every page change, not only after a reset.
                    if (ReadingActivity.progressBar.getProgress() != 0) {
                        ReadingActivity.progressBar.setProgress(0);
                    }

                    pagerAdapter.refresh();

                }
            };
            pager.addOnPageChangeListener(pageListener);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.bookmark:
                // The item's current title stores the bookmark state: unbook means add, bookmarked
                // means remove.
                if (item.getTitle().equals(getString(R.string.unbook))) {
                    repository.addBookmark(items.get(position).id);
                    item.setIcon(R.drawable.ic_bookmark);
                    item.setTitle(getString(R.string.bookmarked));
                } else if (item.getTitle().equals(getString(R.string.bookmarked))) {
                    repository.removeBookmark(items.get(position).id);
                    item.setIcon(R.drawable.ic_unbook);
                    item.setTitle(getString(R.string.unbook));
                    // In bookmark list mode, the unbookmarked subject is removed from the shared
                    // list so it disappears from the pager after refresh.
                    if (AppState.listMode.equals("bookmark"))
                        SubjectStore.subjects.remove(position);
                    pagerAdapter.refresh();
                }
                break;
            case R.id.textSize: {
                Context context = appContext;
                Fragment host = fragment;
                // Font size is stored as a string with "18" as the default.
                String fontSize = (Prefs.preferences = PreferenceManager.getDefaultSharedPreferences(context))
                        .getString("fontSizePref", "18");
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("تغيير حجم الخط");
                View dialogView = host.getActivity().getLayoutInflater().inflate(R.layout.dialog_font_size, null);
                builder.setView(dialogView);
                Prefs.dialog = builder.create();
                Button button = (Button) dialogView.findViewById(R.id.btnYes);
                EditText sizeText = (EditText) dialogView.findViewById(R.id.edt_font_size_value);
                SeekBar sizeBar = (SeekBar) dialogView.findViewById(R.id.skBar_value);
                // The bar covers sizes 18 to 35 as progress 0 to 17; e.g. a stored "24" gives
                // progress 6.
                sizeBar.setMax(17);
                sizeBar.setProgress(Integer.parseInt(fontSize) - 18);
                sizeText.setText(fontSize);
                // Places the cursor after the current value.
                sizeText.setSelection(sizeText.getText().toString().length());
                // The seek listener and text watcher keep the bar and the text field in step with
                // each other.
                sizeBar.setOnSeekBarChangeListener(new FontSizeSeekListener(sizeText, host));
                sizeText.addTextChangedListener(new FontSizeTextWatcher(sizeText, sizeBar));
                button.setOnClickListener(new ButtonClickListener());
                Prefs.dialog.show();
            }
            break;

            case R.id.indicator: {
                // Saves the pin as three strings, each committed synchronously: the current main
                // id, the visible subject's category and the page index, which the icon checks
                // read back.
                String main = "" + AppState.mainId;

                SharedPreferences.Editor mainEditor = (Prefs.preferences = PreferenceManager
                        .getDefaultSharedPreferences(getActivity())).edit();
                mainEditor.putString("Main", main);
                mainEditor.commit();

                String category = "" + items.get(position).categoryId;
                SharedPreferences.Editor categoryEditor = (Prefs.preferences = PreferenceManager
                        .getDefaultSharedPreferences(getActivity())).edit();
                categoryEditor.putString("Category", category);
                categoryEditor.commit();

                String subid = "" + position;
                SharedPreferences.Editor subidEditor = (Prefs.preferences = PreferenceManager
                        .getDefaultSharedPreferences(getActivity())).edit();
                subidEditor.putString("Subid", subid);
                subidEditor.commit();

                item.setIcon(R.drawable.ic_pin);
                Toast.makeText(getActivity(), "تم تعيين المؤشر بنجاح",
                        Toast.LENGTH_LONG).show();

            }

            break;
            case R.id.colorPick: {
                Context context = appContext;
                Fragment host = fragment;
                try {
                    Prefs.preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("تعيين اللون");
                    View dialogView = host.getActivity().getLayoutInflater().inflate(R.layout.color_picker, null);
                    builder.setView(dialogView);
                    (Prefs.dialog = builder.create()).show();
                    GridView colorGrid = (GridView) dialogView.findViewById(R.id.gridViewColors);
                    colorGrid.setAdapter(new ColorGridAdapter(context));
                    colorGrid.setOnItemClickListener(new ColorItemClickListener(context, host));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;

            case R.id.menu_resetDefault: {
                Context context = appContext;
                Fragment host = fragment;
                try {
                    Prefs.preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getText(R.string.settingResetTitleMsg));
                    CharSequence message = context.getResources().getText(R.string.settingResetMsg);
                    builder.setMessage(message);
                    builder.setIcon(R.drawable.ic_reset);
                    // The dialog cannot be dismissed without choosing Yes or No; only
                    // Resources.NotFoundException is caught here.
                    builder.setCancelable(false);
                    ResetConfirmListener confirmListener = new ResetConfirmListener(host);
                    builder.setPositiveButton("نعم", confirmListener);
                    ResetCancelListener cancelListener = new ResetCancelListener();
                    builder.setNegativeButton("لا", cancelListener);
                    builder.show();
                } catch (Resources.NotFoundException ex) {
                    ex.printStackTrace();
                }
            }
            break;

            case R.id.brightness: {
                // The array is never filled, so offset is always (0,0).
                final int[] location = new int[2];
                offset = new Point(location[0], location[1]);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without write-settings permission, the system settings screen for this
                    // package opens with request code 200 and no popup is shown; the menu item
                    // must be tapped again after permission is granted.
                    if (!Settings.System.canWrite(getActivity())) {
                        Intent intent = new Intent(
                                android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                Uri.parse("package:" + getActivity().getPackageName()));
                        getActivity().startActivityForResult(intent, 200);


                    }

                    else {
                        showBrightnessPopup();
                    }
                }

                else {
                    showBrightnessPopup();
                }
            }
            break;
        }
        // Every case falls through to the superclass result, so handled items still return its
        // default value.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        this.menu = menu;
        bookmarkItem = menu.findItem(R.id.bookmark);
        pinItem = menu.findItem(R.id.indicator);
        // Pinning is hidden while browsing bookmarks.
        if (AppState.listMode.equals("bookmark"))
            pinItem.setVisible(false);

        try {
            // An empty list skips all icon updates.
            if (items.size() == 0)
                ;
            else {
                savedId = repository.findBookmarkId(items.get(position).id);
                if (savedId == items.get(position).id) {
                    bookmarkItem.setIcon(R.drawable.ic_bookmark);
                    bookmarkItem.setTitle(getString(R.string.bookmarked));
                } else {
                    bookmarkItem.setIcon(R.drawable.ic_unbook);
                    bookmarkItem.setTitle(getString(R.string.unbook));

                }

                Prefs.preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // When no Category is saved, parseInt of null throws, the catch below prints it,
                // and the pin icon is left unchanged.
                if (Integer.parseInt(Prefs.preferences.getString("Category",
                        null)) == items.get(position).categoryId) {
                    if (Integer.parseInt(Prefs.readPrefValue("Subid",
                            getActivity())) == position)
                        pinItem.setIcon(R.drawable.ic_pin);
                    else
                        pinItem.setIcon(R.drawable.ic_unpin);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the pages on every resume; pagerAdapter must already exist from setupPager.
        pagerAdapter.refresh();
    }

}
