/*
 * Drives the app end to end under Robolectric. MainActivity is built before each test, and open()
 * taps a list row and builds ReadingActivity from the intent that tap started. Helpers find the
 * shown page by its position in the pager, reach menu items through the activity's menu dispatch,
 * and run the main looper so that posted scrolls and dismissals finish. Most checks go through the
 * static fields of ReadingFragment, ReadingActivity and Prefs.
 */
package com.riwayat.sajinatokalbih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.riwayat.sajinatokalbih.activity.MainActivity;
import com.riwayat.sajinatokalbih.activity.ReadingActivity;

import app.data.BookmarkRepository;
import app.reading.ReadingFragment;
import app.util.AppState;
import app.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {
    MainActivity main;
    ActivityController<ReadingActivity> reader;
    ReadingFragment fragment;
    SharedPreferences prefs;

    @Before
    public void startMain() {
        // Set before building the activity, because its onCreate and onResume read the static mode
        // to fill the list.
        AppState.listMode = "all";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(main);
    }

    /** Taps the subject at index in MainActivity's list and starts the reader that it asks for. */
    void open(int index) {
        // The row click makes MainActivity call startActivity, which the shadow records instead of
        // launching anything.
        shadowOf(main.<ListView>findViewById(R.id.subjectList)).performItemClick(index);
        // The recorded intent carries the position extra that the reader needs.
        reader = Robolectric.buildActivity(ReadingActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup();
        // Runs posted work so the fragment has its pager and menu before it is fetched.
        idle();
        fragment = (ReadingFragment) reader.get().getFragmentManager().findFragmentById(R.id.container);
    }

    void idle() {
        // Executes every task queued on the main looper, such as smooth scrolls and dialog
        // dismissals.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page that the pager shows now. */
    ScrollView page() {
        // ViewPager lays pages side by side, so the page on screen is the child whose left edge
        // equals the pager's horizontal scroll.
        for (int i = 0; ; i++) {
            View child = ReadingFragment.pager.getChildAt(i);
            if (child.getLeft() == ReadingFragment.pager.getScrollX())
                return (ScrollView) child;
        }
    }

    TextView text() {
        return page().findViewById(R.id.subjectText);
    }

    boolean shows(String ordinal) {
        // Each subject's text begins with this phrase and its ordinal, which identifies the page.
        return text().getText().toString().startsWith("Placeholder text for the " + ordinal);
    }

    void select(int id) {
        // Dispatches through the activity as a real menu tap would, so the fragment's item handler
        // runs.
        reader.get().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, fragment.menu.findItem(id));
        idle();
    }

    int icon(int id) {
        // Compares resource ids rather than drawables, since the shadow records which resource the
        // icon came from.
        return shadowOf(fragment.menu.findItem(id).getIcon()).getCreatedFromResId();
    }

    /** Pages as a swipe does, with a smooth scroll. */
    void pageTo(int position) {
        // idle lets the smooth scroll finish and the page-change callbacks run before any
        // assertion.
        ReadingFragment.pager.setCurrentItem(position, true);
        idle();
    }

    @Test
    public void tappingASubjectOpensItsText() {
        open(1);
        // All mode lists four subjects, and row 1 shows the second.
        assertEquals(4, main.<ListView>findViewById(R.id.subjectList).getCount());
        assertTrue(shows("second"));
    }

    @Test
    public void pagingMovesToTheNextSubjectAndScrollingMovesTheBar() {
        open(0);
        // Scrolling 100 px must raise the bar, and the following page change must reset it to 0.
        page().scrollTo(0, 100);
        assertTrue(ReadingActivity.progressBar.getProgress() > 0);
        pageTo(1);
        assertEquals(0, ReadingActivity.progressBar.getProgress());
        assertTrue(shows("second"));
    }

    @Test
    public void searchMarksMatchesWhateverTheirCase() {
        open(1);
        Spanned text = (Spanned) text().getText();
        assertEquals(0, text.getSpans(0, text.length(), BackgroundColorSpan.class).length);
        // The submitted query is mixed case. Three occurrences in the second subject must be
        // marked whatever their case, where none were marked before.
        fragment.searchView.setQuery("LiGht", true);
        idle();
        text = (Spanned) text().getText();
        BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        assertEquals(3, spans.length);
        for (BackgroundColorSpan span : spans)
            assertEquals("light", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().toLowerCase());
    }

    @Test
    public void bookmarkItemAddsAndRemovesTheSubject() {
        open(2);
        // Row 2 is subject id 3. Each select toggles the title, the icon and the stored row.
        select(R.id.bookmark);
        assertEquals(main.getString(R.string.bookmarked), fragment.bookmarkItem.getTitle());
        assertEquals(R.drawable.ic_bookmark, icon(R.id.bookmark));
        assertEquals(3, MainActivity.bookmarkRepository.findBookmarkId(3));
        select(R.id.bookmark);
        assertEquals(main.getString(R.string.unbook), fragment.bookmarkItem.getTitle());
        assertEquals(R.drawable.ic_unbook, icon(R.id.bookmark));
        assertEquals(0, MainActivity.bookmarkRepository.findBookmarkId(3));
    }

    @Test
    public void bookmarkListHoldsTheBookmarkedSubjectsOnly() {
        // Subjects 2 and 4 are bookmarked, so bookmark mode lists two rows and row 1 is the fourth
        // subject.
        MainActivity.bookmarkRepository.addBookmark(2);
        MainActivity.bookmarkRepository.addBookmark(4);
        main.findViewById(R.id.listMode).performClick();
        ListView list = main.findViewById(R.id.subjectList);
        assertEquals(2, list.getCount());
        assertEquals("A Song for the River", list.getItemAtPosition(1));
        open(1);
        assertTrue(shows("fourth"));
        // The pin item is hidden while only bookmarks are listed.
        assertFalse(fragment.pinItem.isVisible());
        // Un-bookmarking in bookmark mode drops that page, leaving one.
        select(R.id.bookmark);
        assertEquals(1, ReadingFragment.pager.getAdapter().getCount());
        // Switching back to all mode lists four rows again.
        main.findViewById(R.id.listMode).performClick();
        assertEquals(4, list.getCount());
    }

    @Test
    public void pinIsShownOnItsPageOnly() {
        open(0);
        // Pinning the first page stores string values under Main, Category and Subid, shows the
        // pinned icon and raises a toast with the expected text.
        select(R.id.indicator);
        assertEquals("0", prefs.getString("Main", null));
        assertEquals("1", prefs.getString("Category", null));
        assertEquals("0", prefs.getString("Subid", null));
        assertEquals(R.drawable.ic_pin, icon(R.id.indicator));
        assertEquals("تم تعيين المؤشر بنجاح", ShadowToast.getTextOfLatestToast());
        // The icon follows the page: unpinned on page 1, pinned again back on page 0.
        pageTo(1);
        assertEquals(R.drawable.ic_unpin, icon(R.id.indicator));
        pageTo(0);
        assertEquals(R.drawable.ic_pin, icon(R.id.indicator));
    }

    @Test
    public void stoppingTheReaderShowsTheActionBar() {
        open(0);
        ActionBar bar = reader.get().getSupportActionBar();
        // With animation off, hide() takes effect at once, so the check sees only what stopping
        // does.
        bar.setShowHideAnimationEnabled(false);
        bar.hide();
        reader.pause().stop();
        assertTrue(bar.isShowing());
    }

    @Test
    public void textSizeDialogSetsThePageTextSize() {
        open(0);
        select(R.id.textSize);
        AlertDialog dialog = Prefs.dialog;
        // Progress 6 maps to size 24 through FontSizeSeekListener.
        dialog.<SeekBar>findViewById(R.id.skBar_value).setProgress(6);
        assertEquals("24", dialog.<EditText>findViewById(R.id.edt_font_size_value).getText().toString());
        dialog.findViewById(R.id.btnYes).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(24, text().getTextSize(), 0.1);
        // Reopening reads the committed preference, so the size must persist.
        open(0);
        assertEquals(24, text().getTextSize(), 0.1);
    }

    @Test
    public void typedSizeMovesTheBarOnlyWithinRange() {
        open(0);
        select(R.id.textSize);
        EditText box = Prefs.dialog.findViewById(R.id.edt_font_size_value);
        SeekBar bar = Prefs.dialog.findViewById(R.id.skBar_value);
        // "30" maps to progress 12, and the loop then checks that an empty box and "50" leave both
        // bar and stored size untouched.
        box.setText("30");
        assertEquals(12, bar.getProgress());
        for (String entry : new String[]{"", "50"}) {
            box.setText(entry);
            assertEquals(12, bar.getProgress());
            // The stored "30" was written by the bar listener when the typed value moved the bar.
            assertEquals("30", prefs.getString("fontSizePref", null));
        }
    }

    @Test
    public void colourSwatchSetsThePageTextColour() {
        open(0);
        select(R.id.colorPick);
        GridView grid = Prefs.dialog.findViewById(R.id.gridViewColors);
        // Tapping swatch 4 must store that array colour, close the dialog and recolour the page.
        grid.performItemClick(null, 4, 4);
        idle();
        int colour = main.getResources().getIntArray(R.array.text_colors)[4];
        assertEquals(colour, prefs.getInt("colorPref", 0));
        assertFalse(Prefs.dialog.isShowing());
        assertEquals(colour, text().getCurrentTextColor());
    }

    @Test
    public void resetIsAppliedOnTheNextPageChange() {
        open(0);
        // Non-default values, so that the reset has something to remove.
        prefs.edit().putString("fontSizePref", "30").putInt("colorPref", 0xFFB71C1C).commit();
        select(R.id.menu_resetDefault);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling closes the dialog and stages nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(Prefs.pendingReset);
        select(R.id.menu_resetDefault);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("30", prefs.getString("fontSizePref", null));
        // The scroll gives the bar a non-zero value that the page change must reset.
        page().scrollTo(0, 100);
        pageTo(1);
        // After the change the reset is committed and cleared, and the new page shows the
        // defaults: size 18, opaque black and no scroll.
        assertNull(Prefs.pendingReset);
        assertNull(prefs.getString("fontSizePref", null));
        assertEquals(18, text().getTextSize(), 0.1);
        assertEquals(0xFF000000, text().getCurrentTextColor());
        assertEquals(0, page().getScrollY());
        assertEquals(0, ReadingActivity.progressBar.getProgress());
    }

    @Test
    public void brightnessAsksForAccessFirstThenWritesTheSetting() throws Exception {
        open(0);
        ShadowAppOpsManager appOps = shadowOf(main.getSystemService(AppOpsManager.class));
        // MODE_ERRORED denies write-settings access. Selecting brightness must then open the
        // system settings screen for the app's package with request code 200.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ERRORED);
        select(R.id.brightness);
        ShadowActivity.IntentForResult asked = shadowOf(reader.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.intent.getAction());
        assertEquals("package:com.riwayat.sajinatokalbih", asked.intent.getDataString());
        assertEquals(200, asked.requestCode);

        // Once access is allowed, the popup's bar spans 0 to 255 and starts at the current
        // brightness of 40.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ContentResolver resolver = main.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 40);
        select(R.id.brightness);
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        SeekBar bar = popup.getContentView().findViewById(R.id.seekBar1);
        assertEquals(255, bar.getMax());
        assertEquals(40, bar.getProgress());
        // Releasing the bar writes its progress as the screen brightness and switches the
        // brightness mode to manual.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(40, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        bar.setProgress(100);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(100, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void repositoryRemovesOnlyTheGivenBookmark() {
        BookmarkRepository repository = MainActivity.bookmarkRepository;
        // A missing bookmark reads as 0. Adding 1 twice keeps one row, and removing 1 leaves 2 in
        // place.
        assertEquals(0, repository.findBookmarkId(1));
        repository.addBookmark(1);
        repository.addBookmark(1);
        repository.addBookmark(2);
        repository.removeBookmark(1);
        assertEquals(0, repository.findBookmarkId(1));
        assertEquals(2, repository.findBookmarkId(2));
    }
}
