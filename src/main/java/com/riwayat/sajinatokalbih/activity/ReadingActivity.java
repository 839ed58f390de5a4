/*
 * Provides the static progress bar that page scrolling updates and places ReadingFragment in the
 * container.
 */
package com.riwayat.sajinatokalbih.activity;

import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.riwayat.sajinatokalbih.R;

import app.adapter.SubjectStore;
import app.reading.ReadingFragment;

/**
 * Hosts the reading screen under the reading progress bar.
 */
public class ReadingActivity extends AppCompatActivity {
    /**
     * Static so the scroll listener in ReadingPagerAdapter can reach it without a reference to
     * this activity.
     */
    public static ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading);
        progressBar = findViewById(R.id.progressBar);
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second one.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().add(R.id.container, new ReadingFragment()).commit();
    }

    /**
     * Fills SubjectStore.subjects for the list mode that the list was opened in.
     */
    public void prepareReading() {
        // Reads AppState.listMode at call time, so it follows the mode the list last used.
        SubjectStore.load(this);
    }
}
