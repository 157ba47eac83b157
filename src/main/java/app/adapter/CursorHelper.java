package app.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.ResultCallback;

import java.util.ArrayList;

public class CursorHelper {

    /**
     * Closes the cursor and the database, then hands the rows read so far to the callback.
     */
    public static <T> void closeAndDeliver(Cursor cursor, SQLiteDatabase db, ResultCallback<ArrayList<T>> callback, ArrayList<T> items) {
        cursor.close();
        db.close();
        callback.onSuccess(items);
    }
}
