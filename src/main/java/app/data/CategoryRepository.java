/*
 * Loads child categories and test units for a Category from the shared DictionaryDatabase
 * instance. Both methods build a query from the category's id and walk the cursor one row at a
 * time. Text columns pass through TextDecoder.decrypt with AppConfig.KEY_PRIMARY before the model
 * objects are built. The finished list, together with the cursor and database, goes to
 * CursorHelper.closeAndDeliver, which hands it to the callback. Everything runs synchronously on
 * the caller's thread.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.db.DictionaryDatabase;
import app.data.model.Category;
import app.data.model.Unit;
import app.adapter.CursorHelper;

import dictionary.english.freeapptck.utils.AppConfig;
import dictionary.english.freeapptck.utils.TextDecoder;

import java.util.ArrayList;

public class CategoryRepository {
    private Context context;

    public CategoryRepository(Context context) {
        this.context = context;
    }

    /**
     * Collects the test_category rows whose parent_id equals the given category's id. Only the
     * name column goes through TextDecoder.decrypt; code is kept as stored.
     */
    public void loadCategories(Category category, ResultCallback<ArrayList<Category>> callback) {
        ArrayList<Category> categories = new ArrayList<>();

        DictionaryDatabase mDB = DictionaryDatabase.getInstance(context, new DictionaryDatabase.ProgressListener() {
            @Override public void onStart() {}
            @Override public void onProgress(int progress) {}
            @Override public void onComplete() {}
        });

        SQLiteDatabase db = mDB.getWritableDatabase();
        String sql = "SELECT id,name,code,parent_id FROM test_category WHERE parent_id = "+category.getId();
        Cursor cursor = db.rawQuery(sql, null);

        // isAfterLast is true for an empty cursor, so with no matching rows the loop never runs
        // and an empty list is delivered.
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                Integer id = Integer.parseInt(cursor.getString(0));
                String txt_name = cursor.getString(1);
                String txt_code = cursor.getString(2);
                Integer parentId = Integer.parseInt(cursor.getString(3));

                String name = TextDecoder.decrypt(txt_name, AppConfig.KEY_PRIMARY);
                String code = txt_code;

                categories.add(new Category(id, name, code, parentId));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CursorHelper.closeAndDeliver(cursor, db, callback, categories);
    }

    /**
     * Collects the test_unit rows of the given category. Title, code and content go through
     * TextDecoder.decrypt, while type and score stay as stored strings. Each Unit receives the
     * passed category object rather than the category_id column, and false as its last argument.
     */
    public void loadUnits(Category category, ResultCallback<ArrayList<Unit>> callback) {
        ArrayList<Unit> results = new ArrayList<>();

        DictionaryDatabase mDB = DictionaryDatabase.getInstance(this.context, new DictionaryDatabase.ProgressListener() {
            @Override public void onStart() {}
            @Override public void onProgress(int progress) {}
            @Override public void onComplete() {}
        });

        SQLiteDatabase db = mDB.getWritableDatabase();
        String sql = "SELECT id,category_id,title,code,content,type,score FROM test_unit WHERE category_id = "+category.getId();
        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                Integer id = Integer.parseInt(cursor.getString(0));
                Integer categoryId = Integer.parseInt(cursor.getString(1));
                String txt_title = cursor.getString(2);
                String txt_code = cursor.getString(3);
                String txt_content = cursor.getString(4);
                String type = cursor.getString(5);
                String score = cursor.getString(6);

                String title = TextDecoder.decrypt(txt_title, AppConfig.KEY_PRIMARY);
                String code = TextDecoder.decrypt(txt_code, AppConfig.KEY_PRIMARY);
                String content = TextDecoder.decrypt(txt_content, AppConfig.KEY_PRIMARY);

                Unit unit = new Unit(id, category, title, code, content, type, score, false);
                results.add(unit);

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CursorHelper.closeAndDeliver(cursor, db, callback, results);
    }
}
