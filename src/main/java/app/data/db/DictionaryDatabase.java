/*
 * Keeps the app's local SQLite database and the user data stored in it. getInstance builds a
 * single helper, whose constructor opens the database once so that SQLiteOpenHelper runs onCreate
 * or onUpgrade. If onCreate ran, it then streams a bundled asset over the new file, reporting
 * progress to a ProgressListener. Most public methods open a writable handle, run one delete,
 * insert or update on a user table (favourites, recents, records, vocabulary groups and words,
 * notes, downloads, hits, ads) and close that handle. onOpen increments a counter that the
 * helper's own close override decrements.
 */
package app.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import app.data.model.Entry;
import app.data.model.HitCount;
import app.data.model.RecordItem;
import app.data.model.Rect2;
import app.data.model.Topic2;
import app.data.model.Word;
import app.data.model.WordDetail;
import app.data.model.WordFull;
import app.data.model.WordListItem;

import dictionary.english.freeapptck.utils.AppPreferences;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Local database helper. On first creation the database file is copied from the assets.
 */
public class DictionaryDatabase extends SQLiteOpenHelper {
    /**
     * Lazily created by getInstance and then reused for every later call.
     */
    private static DictionaryDatabase instance;

    /**
     * Serves both as the helper's database file name and as the asset name, so the copy writes the
     * asset's bytes over exactly the file SQLiteOpenHelper opens.
     */
    private static final String name = "longman.sqlite";
    /**
     * Passed to SQLiteOpenHelper; an installed file with a lower stored version makes the next
     * open call onUpgrade with that old value.
     */
    private static final int version = 5;
    /**
     * Static, so every construction overwrites it for all users; copyDatabaseFromAssets joins it
     * with name to build the output file path.
     */
    public static String databasePath = "/data/data/dictionary.english.freeapptck/databases/";
    /**
     * Kept for opening the asset stream in copyDatabaseFromAssets.
     */
    private Context context;

    /**
     * Set only by onCreate, which SQLiteOpenHelper calls inside getReadableDatabase when the file
     * did not exist yet; the constructor reads it right after that call.
     */
    public boolean databaseCreated = false;
    /**
     * Set only by onUpgrade and read by the constructor after the first open.
     */
    private boolean databaseUpgraded = false;

    /**
     * Raised in onOpen and lowered in the helper's close override; closing a SQLiteDatabase handle
     * directly does not change it.
     */
    private int openCount = 0;

    /**
     * Used without a null check in the constructor and during the copy, so callers must supply
     * one.
     */
    private ProgressListener listener;

    /**
     * onStart fires before a copy, onProgress gives a 0 to 100 percentage per chunk, and
     * onComplete fires either right away when no copy is needed or after a successful copy.
     */
    public static abstract class ProgressListener {
        public abstract void onStart();

        public abstract void onProgress(int percentage);

        public abstract void onComplete();
    }

    /**
     * Blocks the calling thread until the first open and any asset copy have finished.
     */
    public DictionaryDatabase(Context context, ProgressListener listener) {
        super(context, name, null, version);

        this.context = context;
        this.listener = listener;

        // API 17 and later read the data directory from ApplicationInfo; older builds assemble it
        // from the package name.
        if (Build.VERSION.SDK_INT >= 17) {
            databasePath = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            databasePath = "/data/data/" + context.getPackageName() + "/databases/";
        }

        SQLiteDatabase sqLiteDatabase = null;
        try {
            // Create or open database
            sqLiteDatabase = getReadableDatabase();
            // The handle is closed before any copy, so the asset is written over a file that this
            // helper no longer holds open.
            if (sqLiteDatabase != null) {
                sqLiteDatabase.close();
            }

            // Check if the database was just created
            if (databaseCreated) {
                // Copy database from assets (Blocking...)
                copyDatabaseFromAssets(context);
            } else {
                // An existing database needs no copy, so the listener learns at once that data is
                // ready.
                listener.onComplete();
            }

            // Check if the database is upgraded
            if (databaseUpgraded) {
                // Receives the handle already closed above; the hook body is currently empty.
                onDatabaseUpgraded(context, sqLiteDatabase);
            }

        } catch (SQLiteException e) {
            // A failed open is absorbed here: construction still completes and the listener gets
            // no callback.
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                sqLiteDatabase.close();
            }

        } finally {
            // After the normal close above, isOpen is false, so this only acts when an exception
            // left the handle open.
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * Upgrade hook run from the constructor after onUpgrade; it has no body, so it has no effect.
     */
    private void onDatabaseUpgraded(Context context, SQLiteDatabase sqLiteDatabase) {
    }

    /**
     * Synchronized so concurrent first calls build only one helper; later calls ignore both
     * arguments, so the listener given first is the one that stays in use.
     */
    public static synchronized DictionaryDatabase getInstance(Context context, ProgressListener listener) {
        if (instance == null) {
            // The application context is stored, so the singleton holds no reference to a
            // short-lived Activity.
            instance = new DictionaryDatabase(context.getApplicationContext(), listener);
        }
        return instance;
    }

    /**
     * Table definitions executed in onCreate; every table uses an AUTOINCREMENT integer id, so
     * deleted ids are not reused.
     */
    public static String SQL_CREATE_OAUTH2_ACCESS_TOKEN = "CREATE TABLE oauth2_access_token(id INTEGER PRIMARY KEY AUTOINCREMENT,expires TEXT,code TEXT,created TEXT);";
    public static String SQL_CREATE_FAVOURITE_ES = "CREATE TABLE favourite_es(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);";
    public static String SQL_CREATE_FAVOURITE_SE = "CREATE TABLE favourite_se(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);";
    public static String SQL_CREATE_HISTORY = "CREATE TABLE history(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);";
    public static String SQL_CREATE_RECENT_ES = "CREATE TABLE recent_es(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);";
    public static String SQL_CREATE_RECENT_SE = "CREATE TABLE recent_se(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER);";

    /**
     * insertRecord fills duration from RecordItem.getType.
     */
    public static String SQL_CREATE_RECORD = "CREATE TABLE record(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,path TEXT,duration TEXT, status INTEGER, created TEXT );";
    /**
     * app_open_ads is not written by insertAds, updateAds or updateAdsVideoBanner.
     */
    public static String SQL_CREATE_ADS = "CREATE TABLE ads(id INTEGER PRIMARY KEY AUTOINCREMENT,open_app INTEGER,open_video INTEGER,open_banner_footer INTEGER, app_open_ads INTEGER);";
    public static String SQL_CREATE_HITS = "CREATE TABLE hits(id INTEGER PRIMARY KEY AUTOINCREMENT,video INTEGER,post INTEGER );";

    public static String SQL_CREATE_FAVOURITE_CULTURE = "CREATE TABLE favourite_culture(id INTEGER PRIMARY KEY AUTOINCREMENT,culture_id INTEGER);";
    public static String SQL_CREATE_FAVOURITE_THESAURUS = "CREATE TABLE favourite_thesaurus(id INTEGER PRIMARY KEY AUTOINCREMENT,thesaurus_id INTEGER);";
    public static String SQL_CREATE_FAVOURITE_COLLOCATIONS = "CREATE TABLE favourite_collocations(id INTEGER PRIMARY KEY AUTOINCREMENT,collocations_id INTEGER);";
    public static String SQL_CREATE_RECENT_COLLOCATIONS = "CREATE TABLE recent_collocations(id INTEGER PRIMARY KEY AUTOINCREMENT,collocations_id INTEGER);";

    public static String SQL_CREATE_VOCABULARY_GROUP = "CREATE TABLE vocabulary_group(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT, icon TEXT, status TEXT, cloud_id TEXT );";
    /**
     * A row points to one kind of content through word_id, thesaurus_id, collocation_id or
     * culture_id; the insert methods set the other three to 0.
     */
    public static String SQL_CREATE_VOCABULARY_WORD = "CREATE TABLE vocabulary_word(id INTEGER PRIMARY KEY AUTOINCREMENT,group_id INTEGER, word_id INTEGER, thesaurus_id INTEGER, collocation_id INTEGER, culture_id INTEGER, type TEXT, show INTEGER, status TEXT, cloud_id TEXT );";
    public static String SQL_CREATE_NOTE = "CREATE TABLE note(id INTEGER PRIMARY KEY AUTOINCREMENT,word_id INTEGER, content TEXT )";
    public static String SQL_CREATE_DOWNLOAD = "CREATE TABLE download(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT, type TEXT, media TEXT, folder TEXT, path TEXT, config TEXT, zip INTEGER, file_unzip INTEGER, url TEXT, size_zip TEXT, size_unzip TEXT, size_number INTEGER, cent INTEGER, status TEXT )";

    /**
     * The superclass close runs only when the counter reaches exactly zero; each onOpen adds one,
     * so, for example, two opens need two close calls here.
     */
    @Override
    public synchronized void close() {
        if (--openCount == 0) {
            super.close();
        }
    }

    /**
     * A null where clause deletes every row; the return value is the number of rows removed. The
     * three following clear methods work the same way.
     */
    public long clearFavouriteEs() {
        SQLiteDatabase db = getWritableDatabase();
        long result = db.delete("favourite_es", null, null);
        db.close();
        return result;
    }

    public long clearFavouriteSe() {
        SQLiteDatabase db = getWritableDatabase();
        long result = db.delete("favourite_se", null, null);
        db.close();
        return result;
    }

    public long clearRecentEs() {
        SQLiteDatabase db = getWritableDatabase();
        long result = db.delete("recent_es", null, null);
        db.close();
        return result;
    }

    public long clearRecentSe() {
        SQLiteDatabase db = getWritableDatabase();
        long result = db.delete("recent_se", null, null);
        db.close();
        return result;
    }

    /**
     * The given id is matched against word_id, and every favourite row for that word is removed,
     * including duplicates.
     */
    public long deleteFavouriteEs(int campaign_id) {
        SQLiteDatabase db = getWritableDatabase();
        long result = db.delete("favourite_es", "word_id=" + campaign_id, null);
        db.close();
        return result;
    }

    /**
     * Writes the item's code into the context column of the row whose id matches, in a table named
     * by the caller.
     */
    public void updateCollocationContext(String table, WordDetail item, String status) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("context", item.getCode());
        values.put("status", status);

        db.update(table, values, "id=" + item.getId(), null);
        db.close();
    }

    /**
     * Same update as above, taking the code and id from a WordListItem.
     */
    public void updateThesaurusContext(String table, WordListItem item, String status) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("context", item.getCode());
        values.put("status", status);

        db.update(table, values, "id=" + item.getId(), null);
        db.close();
    }

    /**
     * Takes the context from Word.getContext rather than a code.
     */
    public void updateWordContext(String table, Word item, String status) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("context", item.getContext());
        values.put("status", status);

        db.update(table, values, "id=" + item.getId(), null);
        db.close();
    }

    /**
     * Variant that takes the row id and the context text directly instead of a model object.
     */
    public void updateContextStatus(String table, int contentId, String context, String status) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("context", context);
        values.put("status", status);

        db.update(table, values, "id=" + contentId, null);
        db.close();
    }

    /**
     * Removes every favourite row for that thesaurus id; the return value is the count removed.
     */
    public long deleteFavouriteThesaurus(int campaign_id) {
        SQLiteDatabase db = getWritableDatabase();
        long result = db.delete("favourite_thesaurus", "thesaurus_id=" + campaign_id, null);
        db.close();
        return result;
    }

    public long deleteFavouriteCollocation(int campaign_id) {
        SQLiteDatabase db = getWritableDatabase();
        long result = db.delete("favourite_collocations", "collocations_id=" + campaign_id, null);
        db.close();
        return result;
    }

    public long deleteFavouriteCulture(int campaign_id) {
        SQLiteDatabase db = getWritableDatabase();
        long result = db.delete("favourite_culture", "culture_id=" + campaign_id, null);
        db.close();
        return result;
    }

    /**
     * The return value is the number of record rows deleted, 0 when no row has that id.
     */
    public long deleteRecordById(int id) {
        SQLiteDatabase db = getWritableDatabase();
        long result = db.delete("record", "id = " + id, null);
        db.close();
        return result;
    }

    /**
     * Deletes every record carrying that status value in a single statement.
     */
    public long deleteRecordsByStatus(int status) {
        SQLiteDatabase db = getWritableDatabase();
        long result = db.delete("record", "status = " + status, null);
        db.close();
        return result;
    }

    /**
     * Removes the group and then its words; the returned count is that of the second delete, so a
     * group holding 3 words returns 3.
     */
    public long deleteVocabularyGroup(Topic2 voca_group) {
        SQLiteDatabase db = getWritableDatabase();
        long result = db.delete("vocabulary_group", "id = " + voca_group.getId(), null);
        result    = db.delete("vocabulary_word", "group_id = " + voca_group.getId(), null);
        db.close();
        return result;
    }

    /**
     * Leaves the group row itself in place.
     */
    public long deleteVocabularyWordsByGroup(Topic2 vocabulary_group) {
        SQLiteDatabase db = getWritableDatabase();
        long result    = db.delete("vocabulary_word", "group_id = " + vocabulary_group.getId(), null);
        db.close();
        return result;
    }

    public long deleteVocabularyWordById(int id) {
        SQLiteDatabase db = getWritableDatabase();
        long result    = db.delete("vocabulary_word", "id = " + id, null);
        db.close();
        return result;
    }

    /**
     * The return value is the new row id, or -1 if SQLite rejects the insert.
     */
    public long insertRecord(RecordItem recordItem) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", recordItem.getName());
        values.put("path", recordItem.getPath());
        values.put("duration", recordItem.getType());
        values.put("status", recordItem.getStatus());
        values.put("created", recordItem.getCreated());

        long result = db.insert("record", null, values);
        db.close();
        return result;
    }

    /**
     * Finds an existing row for this collocation in the same group first; if there is one, its id
     * is returned and nothing is inserted. For example, collocation 12 already saved in group 3 as
     * row 40 returns 40.
     */
    public long insertVocabularyWordByCollocation(Entry entry) {
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT id FROM vocabulary_word WHERE collocation_id = " + entry.getStatus().getId() + " AND group_id = " + entry.getTopic().getId() + " LIMIT 1", null);
        long result;
        // moveToFirst succeeds only when the query produced a row.
        if (cursor.moveToFirst() || cursor.getCount() > 0) {
            // The id is read as text and parsed to long, so either branch returns a row id.
            result = Long.parseLong(cursor.getString(0));
        } else {
            ContentValues values = new ContentValues();
            values.put("word_id", 0);
            values.put("thesaurus_id", 0);
            values.put("collocation_id", entry.getStatus().getId());
            values.put("culture_id", 0);
            values.put("group_id", entry.getTopic().getId());
            // Entry fields map to columns as title to type, position to show, subtitle to status
            // and path to cloud_id; the three sibling methods use the same mapping.
            values.put("type", entry.getTitle());
            values.put("show", entry.getPosition());
            values.put("status", entry.getSubtitle());
            values.put("cloud_id", entry.getPath());

            result = db.insert("vocabulary_word", null, values);
        }
        db.close();
        return result;
    }

    /**
     * Same lookup-or-insert flow, keyed on the culture id from getState.
     */
    public long insertVocabularyWordByCulture(Entry entry) {
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT id FROM vocabulary_word WHERE culture_id = " + entry.getState().getId() + " AND group_id = " + entry.getTopic().getId() + " LIMIT 1", null);
        long result;
        if (cursor.moveToFirst() || cursor.getCount() > 0) {
            result = Long.parseLong(cursor.getString(0));
        } else {
            ContentValues values = new ContentValues();
            values.put("word_id", 0);
            values.put("thesaurus_id", 0);
            values.put("collocation_id", 0);
            values.put("culture_id", entry.getState().getId());
            values.put("group_id", entry.getTopic().getId());
            values.put("type", entry.getTitle());
            values.put("show", entry.getPosition());
            values.put("status", entry.getSubtitle());
            values.put("cloud_id", entry.getPath());

            result = db.insert("vocabulary_word", null, values);
        }
        db.close();
        return result;
    }

    /**
     * Same lookup-or-insert flow, keyed on the word id from getDetail.
     */
    public long insertVocabularyWordByWord(Entry entry) {
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT id FROM vocabulary_word WHERE word_id = " + entry.getDetail().getId() + " AND group_id = " + entry.getTopic().getId() + " LIMIT 1", null);
        long result;
        if (cursor.moveToFirst() || cursor.getCount() > 0) {
            result = Long.parseLong(cursor.getString(0));
        } else {
            ContentValues values = new ContentValues();
            values.put("word_id", entry.getDetail().getId());
            values.put("thesaurus_id", 0);
            values.put("collocation_id", 0);
            values.put("culture_id", 0);
            values.put("group_id", entry.getTopic().getId());
            values.put("type", entry.getTitle());
            values.put("show", entry.getPosition());
            values.put("status", entry.getSubtitle());
            values.put("cloud_id", entry.getPath());

            result = db.insert("vocabulary_word", null, values);
        }
        db.close();
        return result;
    }

    /**
     * Same lookup-or-insert flow, keyed on the thesaurus id from getAudio.
     */
    public long insertVocabularyWordByThesaurus(Entry entry) {
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT id FROM vocabulary_word WHERE thesaurus_id = " + entry.getAudio().getId() + " AND group_id = " + entry.getTopic().getId() + " LIMIT 1", null);
        long result;
        if (cursor.moveToFirst() || cursor.getCount() > 0) {
            result = Long.parseLong(cursor.getString(0));
        } else {
            ContentValues values = new ContentValues();
            values.put("word_id", 0);
            values.put("collocation_id", 0);
            values.put("culture_id", 0);
            values.put("thesaurus_id", entry.getAudio().getId());
            values.put("group_id", entry.getTopic().getId());
            values.put("type", entry.getTitle());
            values.put("show", entry.getPosition());
            values.put("status", entry.getSubtitle());
            values.put("cloud_id", entry.getPath());

            result = db.insert("vocabulary_word", null, values);
        }
        db.close();
        return result;
    }

    /**
     * Description is stored as icon, image URL as status and code as cloud_id; the return value is
     * the new group id.
     */
    public long insertVocabularyGroup(Topic2 voca_group) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", voca_group.getName());
        values.put("icon", voca_group.getDescription());
        values.put("status", voca_group.getImageUrl());
        values.put("cloud_id", voca_group.getCode());

        long result = db.insert("vocabulary_group", null, values);
        db.close();
        return result;
    }

    /**
     * The id is supplied explicitly, so inserting an id that already exists fails the primary key
     * and returns -1.
     */
    public long insertHits(HitCount hitCount) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", hitCount.getId());
        values.put("video", hitCount.getVideo());
        values.put("post", hitCount.getPost());

        long result = db.insert("hits", null, values);
        db.close();
        return result;
    }

    /**
     * Rect2 fields map to columns as left to id, top to open_app, right to open_video and bottom
     * to open_banner_footer.
     */
    public long insertAds(Rect2 rect2) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", rect2.getLeft());
        values.put("open_app", rect2.getTop());
        values.put("open_video", rect2.getRight());
        values.put("open_banner_footer", rect2.getBottom());

        long result = db.insert("ads", null, values);
        db.close();
        return result;
    }

    /**
     * No duplicate check is made, so adding the same word twice creates two rows.
     */
    public long insertFavouriteEs(int word_id) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("word_id", word_id);

        long result = db.insert("favourite_es", null, values);
        db.close();
        return result;
    }

    public long insertFavouriteCollocation(int collocations_id) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("collocations_id", collocations_id);

        long result = db.insert("favourite_collocations", null, values);
        db.close();
        return result;
    }

    public long insertFavouriteThesaurus(int thesaurus_id) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("thesaurus_id", thesaurus_id);
        long result = db.insert("favourite_thesaurus", null, values);
        db.close();
        return result;
    }

    public long insertFavouriteCulture(int culture) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("culture_id", culture);

        long result = db.insert("favourite_culture", null, values);
        db.close();
        return result;
    }

    /**
     * Re-adding a word deletes its old rows and inserts a new one, so each word keeps one row
     * whose AUTOINCREMENT id is higher than any earlier row.
     */
    public long insertRecentEs(int word_id) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values;
        Cursor cursor = db.rawQuery("SELECT id FROM recent_es WHERE word_id = " + word_id + " LIMIT 1", null);
        if (cursor.moveToFirst() || cursor.getCount() > 0) {
            // The delete removes all rows for the word, not only the one row the query found.
            db.delete("recent_es", "word_id=" + word_id, null);
            values = new ContentValues();
        } else {
            values = new ContentValues();
        }

        values.put("word_id", word_id);

        long result = db.insert("recent_es", null, values);
        db.close();
        return result;
    }

    /**
     * Mirrors insertRecentEs for the recent_se table.
     */
    public long insertRecentSe(int word_id) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values;
        Cursor cursor = db.rawQuery("SELECT id FROM recent_se WHERE word_id = " + word_id + " LIMIT 1", null);
        if (cursor.moveToFirst() || cursor.getCount() > 0) {
            db.delete("recent_se", "word_id=" + word_id, null);
            values = new ContentValues();
        } else {
            values = new ContentValues();
        }

        values.put("word_id", word_id);

        long result = db.insert("recent_se", null, values);
        db.close();
        return result;
    }

    /**
     * Unlike the recent_es and recent_se inserts, this makes no duplicate check, so repeats add
     * rows.
     */
    public long insertRecentCollocation(int id) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("collocations_id", id);

        long result = db.insert("recent_collocations", null, values);
        db.close();
        return result;
    }

    /**
     * Each call adds a new note row, even when the word already has one.
     */
    public long insertNote(int word_id, String content) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("word_id", word_id);
        values.put("content", content);

        long result = db.insert("note", null, values);
        db.close();
        return result;
    }

    /**
     * Only non-null fields are written, and icon is never changed here. If all three fields are
     * null, the update receives empty values, which SQLiteDatabase rejects with an
     * IllegalArgumentException.
     */
    public long updateVocabularyGroup(Topic2 vocabulary_group) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        if (vocabulary_group.getName() != null) {
            values.put("name", vocabulary_group.getName());
        }
        if (vocabulary_group.getImageUrl() != null) {
            values.put("status", vocabulary_group.getImageUrl());
        }
        if (vocabulary_group.getCode() != null) {
            values.put("cloud_id", vocabulary_group.getCode());
        }

        long result = db.update("vocabulary_group", values, "id = " + vocabulary_group.getId(), null);
        db.close();
        return result;
    }

    /**
     * Runs one update per entry, keyed by the entry id. The result is the count from the last
     * update only, for example the third update's count for three entries, and 0 for an empty
     * list.
     */
    public long updateVocabularyWordStatuses(ArrayList<Entry> vocabulary_words) {
        SQLiteDatabase db = getWritableDatabase();

        long result = 0;
        for (int i = 0; i < vocabulary_words.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("status", vocabulary_words.get(i).getSubtitle());
            values.put("cloud_id", vocabulary_words.get(i).getPath());
            result = db.update("vocabulary_word", values, "id = " + vocabulary_words.get(i).getId(), null);
        }
        db.close();
        return result;
    }

    /**
     * duration and created are left unchanged; the return value is the number of rows updated.
     */
    public long updateRecord(RecordItem recordItem) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", recordItem.getName());
        values.put("path", recordItem.getPath());
        values.put("status", recordItem.getStatus());

        long result = db.update("record", values, "id = " + recordItem.getId(), null);
        db.close();
        return result;
    }

    /**
     * id is also written, with the same value the where clause matches, so the row id stays
     * unchanged.
     */
    public void updateHits(HitCount hitCount) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", hitCount.getId());
        values.put("video", hitCount.getVideo());
        values.put("post", hitCount.getPost());

        db.update("hits", values, "id = " + hitCount.getId(), null);
        db.close();
    }

    /**
     * The row is chosen by Rect2.getLeft, the same field that insertAds stores as id.
     */
    public void updateAds(Rect2 rect2) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id", rect2.getLeft());
        values.put("open_app", rect2.getTop());
        values.put("open_video", rect2.getRight());
        values.put("open_banner_footer", rect2.getBottom());

        db.update("ads", values, "id = " + rect2.getLeft(), null);
        db.close();
    }

    /**
     * Changes only the video and footer banner columns of the row whose id equals getLeft.
     */
    public void updateAdsVideoBanner(Rect2 rect2) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("open_video", rect2.getRight());
        values.put("open_banner_footer", rect2.getBottom());

        db.update("ads", values, "id = " + rect2.getLeft(), null);
        db.close();
    }

    /**
     * Updates every note row for the word; when none exist nothing is written, and no row is
     * inserted.
     */
    public void updateNote(int word_id, String content) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("word_id", word_id);
        values.put("content", content);

        db.update("note", values, "word_id = " + word_id, null);
        db.close();
    }

    /**
     * Each WordFull is mapped onto download columns, one insert per item. The return value is the
     * last insert's row id, or 0 for an empty list.
     */
    public long insertDownloads(ArrayList<WordFull> downloads) {
        SQLiteDatabase db = getWritableDatabase();

        long result = 0;
        for (int i = 0; i < downloads.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("name", downloads.get(i).getWord());
            values.put("type", downloads.get(i).getSpelling());
            values.put("media", downloads.get(i).getBre());
            values.put("folder", downloads.get(i).getAme());
            values.put("path", downloads.get(i).getDefinition());
            values.put("config", downloads.get(i).getPos());
            values.put("zip", downloads.get(i).getStatus());
            values.put("file_unzip", downloads.get(i).getLevel());
            values.put("url", downloads.get(i).getSynonym());
            values.put("size_zip", downloads.get(i).getMore());
            values.put("size_unzip", downloads.get(i).getExample());
            values.put("size_number", downloads.get(i).getRating());
            values.put("cent", downloads.get(i).getCode());
            values.put("status", downloads.get(i).getAudio());

            result = db.insert("download", null, values);
        }
        db.close();
        return result;
    }

    /**
     * The flag is set before the tables are created; the constructor sees it after the open
     * returns and then copies the asset over this file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        databaseCreated = true;
        db.execSQL(SQL_CREATE_OAUTH2_ACCESS_TOKEN);
        db.execSQL(SQL_CREATE_FAVOURITE_ES);
        db.execSQL(SQL_CREATE_FAVOURITE_SE);
        db.execSQL(SQL_CREATE_HISTORY);
        db.execSQL(SQL_CREATE_RECENT_ES);
        db.execSQL(SQL_CREATE_RECENT_SE);
        db.execSQL(SQL_CREATE_ADS);
        db.execSQL(SQL_CREATE_RECORD);
        db.execSQL(SQL_CREATE_HITS);
        db.execSQL(SQL_CREATE_FAVOURITE_CULTURE);
        db.execSQL(SQL_CREATE_FAVOURITE_THESAURUS);
        db.execSQL(SQL_CREATE_FAVOURITE_COLLOCATIONS);
        db.execSQL(SQL_CREATE_RECENT_COLLOCATIONS);
        db.execSQL(SQL_CREATE_VOCABULARY_GROUP);
        db.execSQL(SQL_CREATE_VOCABULARY_WORD);
        db.execSQL(SQL_CREATE_NOTE);
        db.execSQL(SQL_CREATE_DOWNLOAD);
    }

    /**
     * Synchronized with close so that the counter changes one at a time; SQLiteOpenHelper calls
     * this each time it opens a new connection.
     */
    @Override
    public synchronized void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        openCount++;

        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * The switch falls through, so each old version applies every later step. For example, version
     * 2 rebuilds download and then adds the vocabulary columns, while version 4 only adds those
     * columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        databaseUpgraded = true;

        // Versions 1-3 also rebuild the download table, then fall through to the version 4 changes
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
                // Dropping the table discards every stored download row before the empty table is
                // recreated.
                db.execSQL("DROP TABLE IF EXISTS download");
                db.execSQL(SQL_CREATE_DOWNLOAD);
            case 4:
                db.execSQL("ALTER TABLE vocabulary_group ADD COLUMN status TEXT;");
                db.execSQL("ALTER TABLE vocabulary_group ADD COLUMN cloud_id TEXT;");

                db.execSQL("ALTER TABLE vocabulary_word ADD COLUMN status TEXT;");
                db.execSQL("ALTER TABLE vocabulary_word ADD COLUMN cloud_id TEXT;");
            // Version 5, and any other value, needs no change.
            default:
                break;
        }
    }

    /**
     * Clears the stored database status flag before copying; this method only writes false, never
     * true. It returns true after a full copy and false on any exception.
     */
    public boolean copyDatabaseFromAssets(Context context) {
        AppPreferences.setDbStatus(context, false);
        listener.onStart();
        try {
            InputStream mInput = this.context.getAssets().open(name);
            // The size reported by available before reading is used as the total; when it is 0, no
            // progress is reported.
            long totalLength = mInput.available();
            long lenghtProgress = 0;
            String outFileName = databasePath + name;
            OutputStream mOutput = new FileOutputStream(outFileName);
            byte[] mBuffer = new byte[1024];
            int mLength;
            // Reads up to 1024 bytes at a time until read returns 0 or -1.
            while ((mLength = mInput.read(mBuffer)) > 0) {
                lenghtProgress += mLength;
                if (totalLength > 0)
                    listener.onProgress(Math.abs((int) ((lenghtProgress * 100) / totalLength)));
                mOutput.write(mBuffer, 0, mLength);
            }
            mOutput.flush();
            mOutput.close();
            listener.onComplete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
