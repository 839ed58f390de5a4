/*
 * Shows subject titles from SubjectStore in a ListView and rebuilds that list on every resume and
 * on each toggle of the list mode. It creates the static bookmark repository that SubjectStore and
 * the reader use. A row tap starts ReadingActivity with the tapped list index.
 */
package com.riwayat.sajinatokalbih.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.riwayat.sajinatokalbih.R;

import app.adapter.SubjectStore;
import app.data.BookmarkRepository;
import app.model.Subject;
import app.util.AppState;

import java.util.ArrayList;

/**
 * The list of subjects, or of the bookmarked ones. A tap opens the reader on that subject.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static so that SubjectStore, the reader and tests can reach the one repository.
     */
    public static BookmarkRepository bookmarkRepository;
    private ListView subjectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must exist before showList, because loading in bookmark mode queries it; onCreate runs
        // before onResume.
        bookmarkRepository = new BookmarkRepository(this);
        subjectList = findViewById(R.id.subjectList);
        // The index is sent as a string extra and refers to the list as SubjectStore.subjects
        // holds it now.
        subjectList.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, ReadingActivity.class).putExtra("position", "" + position)));
        ToggleButton listMode = findViewById(R.id.listMode);
        // Reflects the static mode, which outlives this activity instance.
        listMode.setChecked(AppState.listMode.equals("bookmark"));
        listMode.setOnCheckedChangeListener((button, checked) -> {
            AppState.listMode = checked ? "bookmark" : "all";
            showList();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up bookmarks added or removed in the reader.
        showList();
    }

    private void showList() {
        SubjectStore.load(this);
        ArrayList<String> titles = new ArrayList<>();
        for (Subject subject : SubjectStore.subjects)
            titles.add(subject.title);
        // A fresh adapter each time, built from the titles just loaded.
        subjectList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }
}
