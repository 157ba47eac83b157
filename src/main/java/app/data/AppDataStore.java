/*
 * Keeps two counters tables in DictionaryDatabase, hits and ads, and reads or updates only their
 * first row. Each method builds its own DictionaryDatabase with a listener that does nothing,
 * queries with LIMIT 1, and then updates that row or inserts a seeded one. Columns are read as
 * strings and passed to Integer.parseInt, so a null or non-numeric value throws
 * NumberFormatException. All work runs on the calling thread, and recordHit invokes its callback
 * before returning.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.db.DictionaryDatabase;
import app.data.model.HitCount;
import app.data.model.Rect2;

public class AppDataStore {
    private Context context;

    public AppDataStore(Context context) {
        this.context = context;
    }

    /**
     * Adds one to the video or post count of the first hits row; any other type writes the row
     * back unchanged. For example, row (1, 4, 9) with type "video" gives HitCount(1, 5, 9). With
     * no row, a row with id 1 and both counts 1 is inserted, whatever the type.
     */
    public void recordHit(String type, ResultCallback<HitCount> callback) {
        HitCount hitCount;

        DictionaryDatabase mDB = new DictionaryDatabase(context, new DictionaryDatabase.ProgressListener() {
            @Override public void onStart() {}
            @Override public void onProgress(int progress) {}
            @Override public void onComplete() {}
        });

        SQLiteDatabase db = mDB.getWritableDatabase();
        String sql = "SELECT id,video,post FROM hits LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            int id = Integer.parseInt(cursor.getString(0));
            int video_count = Integer.parseInt(cursor.getString(1));
            int post_count = Integer.parseInt(cursor.getString(2));

            if (type.equals("video")) {
                video_count += 1;
            } else if (type.equals("post")) {
                post_count += 1;
            }

            hitCount = new HitCount(id, video_count, post_count);
            mDB.updateHits(hitCount);
        } else {
            hitCount = new HitCount();
            hitCount.setId(1);
            hitCount.setVideo(1);
            hitCount.setPost(1);

            mDB.insertHits(hitCount);
        }

        callback.onSuccess(hitCount);
    }

    /**
     * Counts one app open. The first ads row is passed to updateAds as Rect2(id, open_app + 1, 1,
     * 1), so row (1, 7, 0, 0) becomes (1, 8, 1, 1). With no row, a Rect2 whose four sides are all
     * 1 goes to insertAds.
     */
    private void ensureAdsRow() {
        DictionaryDatabase mDB = new DictionaryDatabase(context, new DictionaryDatabase.ProgressListener() {
            @Override public void onStart() {}
            @Override public void onProgress(int progress) {}
            @Override public void onComplete() {}
        });

        SQLiteDatabase db = mDB.getWritableDatabase();
        String sql = "SELECT id,open_app,open_video,open_banner_footer FROM ads LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            int id = Integer.parseInt(cursor.getString(0));
            int openApp = Integer.parseInt(cursor.getString(1));

            mDB.updateAds(new Rect2(id, openApp + 1, 1, 1));
        } else {
            Rect2 ads = new Rect2();
            ads.setLeft(1);
            ads.setTop(1);
            ads.setRight(1);
            ads.setBottom(1);
            mDB.insertAds(ads);
        }
    }

    /**
     * The return value of getWritableDatabase is discarded; the call only opens or creates the
     * database before updateAdsVideoBanner receives the given values.
     */
    public void saveAds(Rect2 ads) {
        DictionaryDatabase mDB = new DictionaryDatabase(context, new DictionaryDatabase.ProgressListener() {
            @Override public void onStart() {}
            @Override public void onProgress(int progress) {}
            @Override public void onComplete() {}
        });

        mDB.getWritableDatabase();
        mDB.updateAdsVideoBanner(ads);
    }

    /**
     * Returns the first ads row as Rect2(id, open_app, open_video, open_banner_footer). With no
     * row, it inserts and returns a Rect2 with left and top set to 1 and right and bottom set to
     * 0. ensureAdsRow seeds all four with 1 instead.
     */
    public Rect2 loadAds() {
        DictionaryDatabase mDB = new DictionaryDatabase(context, new DictionaryDatabase.ProgressListener() {
            @Override public void onStart() {}
            @Override public void onProgress(int progress) {}
            @Override public void onComplete() {}
        });

        SQLiteDatabase db = mDB.getWritableDatabase();
        String sql = "SELECT id,open_app,open_video,open_banner_footer FROM ads LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            int id = Integer.parseInt(cursor.getString(0));
            int openApp = Integer.parseInt(cursor.getString(1));
            int openVideo = Integer.parseInt(cursor.getString(2));
            int openFooter = Integer.parseInt(cursor.getString(3));

            return new Rect2(id, openApp, openVideo, openFooter);
        } else {
            Rect2 ads = new Rect2();
            ads.setLeft(1);
            ads.setTop(1);
            ads.setRight(0);
            ads.setBottom(0);
            mDB.insertAds(ads);

            return ads;
        }
    }


    /**
     * Each call counts one more app open through ensureAdsRow.
     */
    public void initAds() {
        ensureAdsRow();
    }
}
