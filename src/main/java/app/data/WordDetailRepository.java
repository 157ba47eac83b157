/*
 * Loads word details and the frequency word lists from the local database. loadWord reads one row
 * of the word table and decodes its text fields with AppConfig.DATA_KEY. loadWordList reads a
 * whole list table with AppConfig.TOP_LIST_KEY and leaves each entry's examples null. loadExamples
 * later fills one entry's examples from that same table's data column. Both list methods choose
 * the table from the label id through identical mappings, so the two chains must be kept in step.
 * Every callback runs synchronously before its method returns.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.db.DictionaryDatabase;
import app.data.model.ExampleSentence;
import app.data.model.Label;
import app.data.model.Word;
import app.data.model.WordList;

import dictionary.english.freeapptck.utils.AppConfig;
import dictionary.english.freeapptck.utils.TextDecoder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordDetailRepository {
    private Context context;
    public WordDetailRepository(Context context) { this.context = context; }

    /**
     * A missing id is reported as onSuccess(null) rather than onError, so callers must check for
     * null.
     */
    public void loadWord(int wordID, ResultCallback<Word> callback) {
        DictionaryDatabase databaseHelper = new DictionaryDatabase(context, new DictionaryDatabase.ProgressListener() {
            @Override public void onStart() { }
            @Override public void onProgress(int progress) { }
            @Override public void onComplete() { }
        });
        SQLiteDatabase sqliteDatabase = databaseHelper.getWritableDatabase();
        Cursor cursor = sqliteDatabase.rawQuery("SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE id = " + wordID + " LIMIT 1", null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            int id = Integer.parseInt(cursor.getString(0));
            String word = cursor.getString(1);
            String spelling = cursor.getString(2);
            String bre = cursor.getString(3);
            String ame = cursor.getString(4);
            int status = Integer.parseInt(cursor.getString(5));
            String code = cursor.getString(6);
            String type = cursor.getString(7);
            // The five decodes share one try. If one fails, the fields before it stay decoded, the
            // rest keep their stored text, and the word is still built.
            try {
                spelling = TextDecoder.decode(spelling, AppConfig.DATA_KEY);
                bre = TextDecoder.decode(bre, AppConfig.DATA_KEY);
                ame = TextDecoder.decode(ame, AppConfig.DATA_KEY);
                code = TextDecoder.decode(code, AppConfig.DATA_KEY);
                type = TextDecoder.decode(type, AppConfig.DATA_KEY);
            } catch (Exception e) { e.printStackTrace(); }
            // Only id, word, code, type, spelling, both pronunciations and status come from the
            // row, and the remaining text arguments start as empty strings.
            Word w = new Word(id, word, code, type, "", spelling, bre, ame, "", "", "", "", "", "", status);
            // Cursor and database are closed on both branches before the callback runs.
            cursor.close();
            sqliteDatabase.close();
            callback.onSuccess(w);
        } else {
            cursor.close();
            sqliteDatabase.close();
            callback.onSuccess(null);
        }
    }

    public void loadExamples(Label label, WordList current, ResultCallback<WordList> callback) {
        DictionaryDatabase databaseHelper = DictionaryDatabase.getInstance(context, new DictionaryDatabase.ProgressListener() {
            @Override public void onStart() { }
            @Override public void onProgress(int progress) { }
            @Override public void onComplete() { }
        });
        SQLiteDatabase sqliteDatabase = databaseHelper.getWritableDatabase();
        String tableName = "";
        // Label ids 1 to 6 select a table, and any other id, zero and negatives included, falls
        // back to top_1500_nouns.
        if (label.getId() == 1) {
            tableName = "top_1500_nouns";
        } else if (label.getId() == 2) {
            tableName = "top_1000_verbs";
        } else if (label.getId() == 3) {
            tableName = "top_500_adjectives";
        } else if (label.getId() == 4) {
            tableName = "top_250_adverbs";
        } else if (label.getId() == 5) {
            tableName = "top_60_pronouns";
        } else if (label.getId() == 6) {
            tableName = "top_50_prepositions";
        } else {
            tableName = "top_1500_nouns";
        }
        ArrayList<ExampleSentence> items = new ArrayList<>();
        // At most one row is read, keyed by the current entry's id in the chosen table.
        Cursor cursor = sqliteDatabase.rawQuery("SELECT data FROM " + tableName + " WHERE id = " + current.getId() + " LIMIT 1", null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            String data = cursor.getString(0);
            try {
                // data holds a JSON array of objects with text, mp3 and status keys. A missing key
                // or a non-numeric status ends parsing and keeps the sentences read so far.
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String text = object.getString("text");
                    String mp3 = object.getString("mp3");
                    int status = Integer.parseInt(object.getString("status"));
                    items.add(new ExampleSentence(text, mp3, status));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // current is changed in place and the same object is passed back. If no row is found, its
        // items become an empty list.
        current.setItems(items);
        cursor.close();
        sqliteDatabase.close();
        callback.onSuccess(current);
    }

    public void loadWordList(Label label, ResultCallback<ArrayList<WordList>> callback) {
        ArrayList<WordList> words = new ArrayList<>();
        DictionaryDatabase databaseHelper = DictionaryDatabase.getInstance(context, new DictionaryDatabase.ProgressListener() {
            @Override public void onStart() { }
            @Override public void onProgress(int progress) { }
            @Override public void onComplete() { }
        });
        SQLiteDatabase sqliteDatabase = databaseHelper.getWritableDatabase();
        String tableName = "";
        if (label.getId() == 1) {
            tableName = "top_1500_nouns";
        } else if (label.getId() == 2) {
            tableName = "top_1000_verbs";
        } else if (label.getId() == 3) {
            tableName = "top_500_adjectives";
        } else if (label.getId() == 4) {
            tableName = "top_250_adverbs";
        } else if (label.getId() == 5) {
            tableName = "top_60_pronouns";
        } else if (label.getId() == 6) {
            tableName = "top_50_prepositions";
        } else {
            tableName = "top_1500_nouns";
        }
        // Rows come back ordered by id, so each entry's list position follows the table's id
        // order.
        Cursor cursor = sqliteDatabase.rawQuery("SELECT id,word,wid,frequency,type,isa FROM " + tableName + " ORDER BY id ASC", null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String wid = cursor.getString(2);
                String frequency = cursor.getString(3);
                String type = cursor.getString(4);
                // isa is parsed as stored, with no decoding, unlike the four text columns.
                int isa = Integer.parseInt(cursor.getString(5));
                String decodedWord = TextDecoder.decode(word, AppConfig.TOP_LIST_KEY);
                String decodedWid = TextDecoder.decode(wid, AppConfig.TOP_LIST_KEY);
                String decodedFrequency = TextDecoder.decode(frequency, AppConfig.TOP_LIST_KEY);
                String decdedType = TextDecoder.decode(type, AppConfig.TOP_LIST_KEY);
                // wid must decode to a whole number. Otherwise parseInt throws, the catch ends the
                // loop, and only the entries before that row are returned.
                int wordId = Integer.parseInt(decodedWid);
                // Examples start as null here and are filled for one entry at a time by
                // loadExamples.
                words.add(new WordList(id, decodedWord, wordId, decodedFrequency, decdedType, null, isa));
                cursor.moveToNext();
            }
        } catch (Exception e) { e.printStackTrace(); }
        cursor.close();
        sqliteDatabase.close();
        callback.onSuccess(words);
    }
}
