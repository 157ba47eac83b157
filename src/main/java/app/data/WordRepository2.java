/*
 * Reads and writes dictionary data (words, topics, topic words, favourites and audio record rows)
 * in the local DictionaryDatabase, turning cursor rows into model objects. Stored text fields are
 * passed through TextDecoder with AppConfig.KEY_PRIMARY before use, and lookups by code encode the
 * argument first so it matches the stored form. Most methods build a fresh DictionaryDatabase with
 * an empty progress listener, while the record and favourite deletions go through the inherited
 * helper. Query results reach callers through ResultCallback on the calling thread.
 * loadWordContext is the only network path: on a local miss it posts to a remote API through
 * Volley and writes a non-empty answer back to the word table.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;

import app.data.db.DictionaryDatabase;
import app.data.model.Example;
import app.data.model.RecordItem;
import app.data.model.Topic;
import app.data.model.Word;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.english.freeapptck.utils.App;
import dictionary.english.freeapptck.utils.AppConfig;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.AppUtils;
import dictionary.english.freeapptck.utils.NetworkUtils;
import dictionary.english.freeapptck.utils.TextDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WordRepository2 extends DatabaseHolder {

    /**
     * Kept for building DictionaryDatabase instances, for the network check and for the token and
     * signature the remote request needs.
     */
    private Context context;

    public WordRepository2(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Inserts the record and copies the row id returned by insertRecord, narrowed to int, into the
     * same object, which is then returned.
     */
    public RecordItem fillRecordId(RecordItem record) {
        DictionaryDatabase database = new DictionaryDatabase(this.context, new DictionaryDatabase.ProgressListener() {
            public void onStart() {
            }

            public void onProgress(int progress) {
            }

            public void onComplete() {
            }
        });
        // Called before insertRecord so the database is opened first; its return value is not
        // used.
        database.getWritableDatabase();
        record.setId((int) database.insertRecord(record));
        return record;
    }

    /**
     * Delivers true when at least one favourite_es row has the given word_id, and false when the
     * query finds none.
     */
    public void isFavourite(int n, ResultCallback<Boolean> resultCallback) {
        Cursor c = DictionaryDatabase.getInstance(this.context, new DictionaryDatabase.ProgressListener() {
            public void onStart() {
            }

            public void onProgress(int progress) {
            }

            public void onComplete() {
            }
        }).getWritableDatabase().rawQuery("SELECT id,word_id FROM favourite_es WHERE word_id = " + n + " LIMIT 1", null);
        resultCallback.onSuccess(c.moveToFirst() && c.getCount() != 0 ? true : false);
    }

    /**
     * The file at the record's path is removed only when the helper reports at least one deleted
     * row, so a record that is not in the table keeps its file.
     */
    public void deleteRecordFile(RecordItem record) {
        if (this.helper.deleteRecordById(record.getId()) > 0) {
            File _f = new File(record.getPath());
            if (_f.exists()) {
                _f.delete();
            }
        }
    }

    /**
     * Removes every record row whose status column equals the argument, together with its file, in
     * the same row-then-file order as deleteRecordFile.
     */
    public void deleteRecordFiles(int status) {
        DictionaryDatabase db = new DictionaryDatabase(this.context, new DictionaryDatabase.ProgressListener() {
            public void onStart() {
            }

            public void onProgress(int progress) {
            }

            public void onComplete() {
            }
        });
        Cursor c = db.getWritableDatabase().rawQuery("SELECT id,name,path FROM record WHERE status = " + status, null);
        c.moveToFirst();
        // An exception while reading a row ends the whole loop, so rows after it are left in
        // place.
        try {
            while (!c.isAfterLast()) {
                Integer id = Integer.parseInt(c.getString(0));
                // The name column is read but not used in the deletion.
                String name = c.getString(1);
                String path = c.getString(2);
                if (this.helper.deleteRecordById(id) > 0) {
                    File _f = new File(path);
                    if (_f.exists()) {
                        _f.delete();
                    }
                }
                c.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessor used by the anonymous Volley request in loadWordContext to reach the context
     * for the token and signature.
     */
    public static Context getContext(WordRepository2 w) {
        return w.context;
    }

    /**
     * Builds an Example for each topic_word row of the topic and delivers the list, which is empty
     * when the topic has no rows.
     */
    public void loadTopicWords(Topic topic, int limit, ResultCallback<ArrayList<Example>> resultCallback) {
        String sql;
        ArrayList<Example> examples = new ArrayList<>();
        DictionaryDatabase database = new DictionaryDatabase(this.context, new DictionaryDatabase.ProgressListener() {
            public void onStart() {
            }

            public void onProgress(int progress) {
            }

            public void onComplete() {
            }
        });
        // A limit of 0 means no LIMIT clause; for example, a limit of 10 ends the query with "
        // LIMIT 10", and any non-zero value is appended as is.
        if (limit != 0) {
            sql = "SELECT id,word_id,topic_id,topic_name,word,code,status FROM topic_word WHERE topic_id = " + topic.getId() + " LIMIT " + limit;
        } else {
            sql = "SELECT id,word_id,topic_id,topic_name,word,code,status FROM topic_word WHERE topic_id = " + topic.getId();
        }
        Cursor cursor = database.getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int ex_id = Integer.parseInt(cursor.getString(0));
            int ex_word_id = Integer.parseInt(cursor.getString(1));
            int id = Integer.parseInt(cursor.getString(2));
            String name = cursor.getString(3);
            String content = cursor.getString(4);
            String code = cursor.getString(5);
            int status = Integer.parseInt(cursor.getString(6));
            // Fields are decoded in order, so if decoding content throws, name is already decoded
            // while content and code stay in their stored form and the row is still added.
            try {
                name = TextDecoder.decode(name, AppConfig.KEY_PRIMARY);
                content = TextDecoder.decode(content, AppConfig.KEY_PRIMARY);
                code = TextDecoder.decode(code, AppConfig.KEY_PRIMARY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            examples.add(new Example(ex_id, ex_word_id, id, name, content, code, status));
            cursor.moveToNext();
        }
        resultCallback.onSuccess(examples);
    }

    /**
     * Looks up one topic by its code and delivers null when no row matches.
     */
    public void loadTopicByCode(String code, ResultCallback<Topic> resultCallback) {
        String code2 = code;
        try {
            // stored codes are encoded, so the lookup key is encoded the same way
            code2 = TextDecoder.encode(code2, AppConfig.KEY_PRIMARY);
            // Trimmed after encoding so surrounding whitespace produced by the encoder does not
            // break the equality match; if encoding throws, the raw code is used as the key.
            code2 = code2.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        DictionaryDatabase db = new DictionaryDatabase(this.context, new DictionaryDatabase.ProgressListener() {
            public void onStart() {
            }

            public void onProgress(int progress) {
            }

            public void onComplete() {
            }
        });
        Cursor cursor = db.getWritableDatabase().rawQuery("SELECT id,name,code,word,status FROM topic WHERE code = ? LIMIT 1", new String[]{String.valueOf(code2)});
        if (!cursor.moveToFirst() || cursor.getCount() == 0) {
            resultCallback.onSuccess(null);
            return;
        }
        int id = Integer.parseInt(cursor.getString(0));
        String name = cursor.getString(1);
        String key = cursor.getString(2);
        String word = cursor.getString(3);
        int status = Integer.parseInt(cursor.getString(4));
        // The decoded code is passed to Topic as its key, so callers see the plain form rather
        // than the stored one.
        try {
            name = TextDecoder.decode(name, AppConfig.KEY_PRIMARY);
            key = TextDecoder.decode(key, AppConfig.KEY_PRIMARY);
            word = TextDecoder.decode(word, AppConfig.KEY_PRIMARY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultCallback.onSuccess(new Topic(id, name, key, word, status));
    }

    /**
     * The word column is matched against the text unchanged and is also not decoded afterwards,
     * unlike the code lookups, which encode their key first.
     */
    public void loadWordByText(String text, ResultCallback<Word> resultCallback) {
        DictionaryDatabase db = new DictionaryDatabase(this.context, new DictionaryDatabase.ProgressListener() {
            public void onStart() {
            }

            public void onProgress(int progress) {
            }

            public void onComplete() {
            }
        });
        Cursor cursor = db.getWritableDatabase().rawQuery("SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE word = ? LIMIT 1", new String[]{String.valueOf(text)});
        if (!cursor.moveToFirst() || cursor.getCount() == 0) {
            resultCallback.onSuccess(null);
            return;
        }
        int id = Integer.parseInt(cursor.getString(0));
        String word = cursor.getString(1);
        String spelling = cursor.getString(2);
        // The bre column goes into aus and the ame column into uk; both are then decoded and
        // passed to Word in that order.
        String aus = cursor.getString(3);
        String uk = cursor.getString(4);
        int status = Integer.parseInt(cursor.getString(5));
        String code = cursor.getString(6);
        String type = cursor.getString(7);
        try {
            spelling = TextDecoder.decode(spelling, AppConfig.KEY_PRIMARY);
            aus = TextDecoder.decode(aus, AppConfig.KEY_PRIMARY);
            uk = TextDecoder.decode(uk, AppConfig.KEY_PRIMARY);
            code = TextDecoder.decode(code, AppConfig.KEY_PRIMARY);
            type = TextDecoder.decode(type, AppConfig.KEY_PRIMARY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only id, word, code, type, spelling, the two pronunciations and status come from the
        // row; the other Word fields are set to empty strings.
        resultCallback.onSuccess(new Word(id, word, code, type, "", spelling, aus, uk, "", "", "", "", "", "", status));
    }

    /**
     * Works like loadWordByText, but matches the encoded and trimmed code column instead of the
     * word text.
     */
    public void loadWordByCode(String wordCode, ResultCallback<Word> callback) {
        String encodedCode = wordCode;
        try {
            // stored codes are encoded, so the lookup key is encoded the same way
            encodedCode = TextDecoder.encode(encodedCode, AppConfig.KEY_PRIMARY);
            encodedCode = encodedCode.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        DictionaryDatabase db = new DictionaryDatabase(this.context, new DictionaryDatabase.ProgressListener() {
            public void onStart() {
            }

            public void onProgress(int progress) {
            }

            public void onComplete() {
            }
        });
        Cursor cursor = db.getWritableDatabase().rawQuery("SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE code = ? LIMIT 1", new String[]{String.valueOf(encodedCode)});
        if (!cursor.moveToFirst() || cursor.getCount() == 0) {
            callback.onSuccess(null);
            return;
        }
        int id = Integer.parseInt(cursor.getString(0));
        String word = cursor.getString(1);
        String spelling = cursor.getString(2);
        String aus = cursor.getString(3);
        String uk = cursor.getString(4);
        int status = Integer.parseInt(cursor.getString(5));
        String code = cursor.getString(6);
        String type = cursor.getString(7);
        try {
            spelling = TextDecoder.decode(spelling, AppConfig.KEY_PRIMARY);
            aus = TextDecoder.decode(aus, AppConfig.KEY_PRIMARY);
            uk = TextDecoder.decode(uk, AppConfig.KEY_PRIMARY);
            code = TextDecoder.decode(code, AppConfig.KEY_PRIMARY);
            type = TextDecoder.decode(type, AppConfig.KEY_PRIMARY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Word word2 = new Word(id, word, code, type, "", spelling, aus, uk, "", "", "", "", "", "", status);
        callback.onSuccess(word2);
    }

    /**
     * Action 1 calls deleteFavouriteEs and action 0 calls insertFavouriteEs, and each reports a
     * boolean built from the returned count; for action 0 that is true when the count is above 0.
     * Any other action value fires no callback at all.
     */
    public void checkDownloaded(int id, int action, ResultCallback<Boolean> callback) {
        boolean isSuccess = false;
        if (action == 1) {
            if (this.helper.deleteFavouriteEs(id) <= 0) {
                isSuccess = true;
            }
            callback.onSuccess(isSuccess);
        } else if (action == 0) {
            if (this.helper.insertFavouriteEs(id) > 0) {
                isSuccess = true;
            }
            callback.onSuccess(isSuccess);
        }
    }

    /**
     * Opens the database first and returns updateRecord's result narrowed to int.
     */
    public int insertRecord(RecordItem record) {
        DictionaryDatabase db = new DictionaryDatabase(this.context, new DictionaryDatabase.ProgressListener() {
            public void onStart() {
            }

            public void onProgress(int progress) {
            }

            public void onComplete() {
            }
        });
        db.getWritableDatabase();
        return (int) db.updateRecord(record);
    }

    /**
     * Returns the word's context from the local table when a row with this id and status 1 exists;
     * otherwise it fetches the context from the remote API if the network is up, and calls onError
     * straight away if not.
     */
    public void loadWordContext(final Word word, final ResultCallback<Word> resultCallback) {
        DictionaryDatabase database = new DictionaryDatabase(this.context, new DictionaryDatabase.ProgressListener() {
            public void onStart() {
            }

            public void onProgress(int progress) {
            }

            public void onComplete() {
            }
        });
        // Only rows with status 1 count as having a stored context; that is the status
        // updateWordContext writes after a successful fetch, so the next call for the same word is
        // answered from the table.
        Cursor cursor = database.getWritableDatabase().rawQuery("SELECT context FROM word WHERE id = " + word.getId() + " AND status = " + "1" + " LIMIT 1", null);
        if (!cursor.moveToFirst() || cursor.getCount() == 0) {

            if (NetworkUtils.isNetworkAvailable(this.context)) {
                // The values from getParams are sent as a form body, matching the Content-Type
                // header set below.
                StringRequest loadArticleRequest = new StringRequest(Request.Method.POST, "https://v2.dictionary-api.example/api/dictionaries/longman-dictionary-english/content",
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                // Stays empty when success is false or the JSON cannot be parsed;
                                // the empty value is still delivered but not passed to
                                // updateWordContext.
                                String context = "";

                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // The success field is read as a string and parsed, so only
                                    // the text "true", in any case, counts as success and every
                                    // other value leaves context empty.
                                    boolean success = Boolean.parseBoolean(jsonObject.getString("success"));

                                    if (success) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        context = data.getString("context");
                                    }
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }

                                // Set on the word passed in, so the caller's object is updated
                                // before onSuccess receives it.
                                word.setContext(context);
                                resultCallback.onSuccess(word);

                                if (!context.isEmpty()) {
                                    // The empty-context check means a failed or empty answer is
                                    // never cached and the next call asks the server again.
                                    database.updateWordContext("word", word, "1");
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley failure, such as a timeout or an error status, gives the
                        // untouched word back through onError.
                        resultCallback.onError(word);
                    }

                }) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();

                        params.put("Content-Type", "application/x-www-form-urlencoded");
                        // The bearer token is read from preferences through the outer instance's
                        // context each time the headers are built.
                        params.put("Authorization", "Bearer " + AppPreferences.parseAccessToken(getContext(WordRepository2.this)));

                        return params;
                    }

                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();

                        // The code sent is whatever the Word holds; when the Word comes from
                        // loadWordByCode or loadWordByText, that is the decoded form.
                        params.put("code", word.getCode());
                        params.put("sign", AppUtils.getSignatureMd5(getContext(WordRepository2.this)));
                        params.put("lang", "english-longman");

                        return params;
                    }

                };

                // The request runs on the app-wide Volley queue, so onSuccess or onError fires
                // later from its listeners rather than before this method returns.
                App.getInstance().addToRequestQueue(loadArticleRequest);

                // Returning here stops onError from also firing once a request has been queued.
                return;
            }

            resultCallback.onError(word);
        } else {
            // The stored context is used as read; unlike the other text columns it is not passed
            // through TextDecoder.
            word.setContext(cursor.getString(0));
            resultCallback.onSuccess(word);
        }
    }

}
