/*
 * Base class that opens a writable dictionary database when it is built and exposes the context,
 * helper and database as public fields. Subclasses such as CultureStore use these fields for their
 * writes.
 */
package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.data.db.DictionaryDatabase;

public class DatabaseHolder {
    public Context context;
    public DictionaryDatabase helper;
    public SQLiteDatabase database;

    public DatabaseHolder(Context context) {
        this.context = context;

        DictionaryDatabase dbHelper = new DictionaryDatabase(context, new DictionaryDatabase.ProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete() {
            }
        });
        this.helper = dbHelper;
        // The database handle comes from this new helper, not from the shared DictionaryDatabase
        // instance.
        this.database = dbHelper.getWritableDatabase();
    }
}
