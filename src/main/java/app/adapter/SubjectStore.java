/*
 * Loads the subject list from a raw text resource into one shared static list. In bookmark mode it
 * checks each subject against MainActivity.bookmarkRepository, which must already exist when load
 * runs.
 */
package app.adapter;

import android.content.Context;

import com.riwayat.sajinatokalbih.R;
import com.riwayat.sajinatokalbih.activity.MainActivity;

import app.model.Subject;
import app.util.AppState;

import java.util.ArrayList;
import java.util.Scanner;

public class SubjectStore {
    /**
     * The subjects of the current list mode, in list order.
     */
    public static ArrayList<Subject> subjects = new ArrayList<>();

    /**
     * Fills subjects from res/raw/subjects.txt, one "id|category|title|text" line a subject. In
     * bookmark mode only the bookmarked subjects are kept.
     */
    public static void load(Context context) {
        ArrayList<Subject> list = new ArrayList<>();
        Scanner scanner = new Scanner(context.getResources().openRawResource(R.raw.subjects), "UTF-8");
        while (scanner.hasNextLine()) {
            // The pipe is escaped because split takes a regex, so a title or text cannot itself
            // contain a pipe. A line with fewer than four fields, or with a non-numeric id,
            // throws.
            String[] fields = scanner.nextLine().split("\\|");
            Subject subject = new Subject(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]),
                    fields[2], fields[3].replace("\\n", "\n"));
            // Any non-zero result counts as bookmarked, so subject ids must be non-zero to be
            // listed in bookmark mode.
            if (!AppState.listMode.equals("bookmark")
                    || MainActivity.bookmarkRepository.findBookmarkId(subject.id) != 0)
                list.add(subject);
        }
        scanner.close();
        // The field is replaced only after the whole file is read. Code still holding the old list
        // keeps it.
        subjects = list;
    }
}
