/*
 * Stores bookmarks in a single-column SQLite table whose primary key is the subject id, so each
 * subject appears at most once. SQLiteOpenHelper creates the database file on first access. Each
 * method opens it lazily through getReadableDatabase or getWritableDatabase.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The bookmarked subjects, one row a subject id.
 */
public class BookmarkRepository extends SQLiteOpenHelper {

    public BookmarkRepository(Context context) {
        super(context, "bookmarks.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE bookmarks (subject_id INTEGER PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the subject's id when it is bookmarked, else 0.
     */
    public int findBookmarkId(int subjectId) {
        // The id is bound as a string argument, and the primary key allows at most one matching
        // row.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT subject_id FROM bookmarks WHERE subject_id = ?", new String[]{"" + subjectId});
        // A found row yields its own id, which equals subjectId.
        int id = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return id;
    }

    public void addBookmark(int subjectId) {
        ContentValues values = new ContentValues();
        values.put("subject_id", subjectId);
        // CONFLICT_IGNORE turns a repeated add into a no-op instead of an error.
        getWritableDatabase().insertWithOnConflict("bookmarks", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeBookmark(int subjectId) {
        // Deleting an id that is not there removes nothing.
        getWritableDatabase().delete("bookmarks", "subject_id = ?", new String[]{"" + subjectId});
    }
}
