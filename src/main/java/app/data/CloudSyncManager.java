/*
 * Connects the local vocabulary database to a remote cloud service. saveGroup writes a downloaded
 * group and its entries straight into SQLite, while every other public method sends an
 * asynchronous request through the app-wide Volley queue. Each authenticated call (upload, group
 * or word removal, synonym download) first runs refreshTokenIfNeeded, which asks the server for
 * its clock through fetchServerTime and renews the stored access token only when it is close to
 * expiry. The token is then read back from AppPreferences rather than from the passed profile, so
 * the refresh has to finish and persist before each request is built. Results mostly reach callers
 * as onSuccess(true/false) or an empty string rather than through onError.
 */
package app.data;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.data.db.DictionaryDatabase;
import app.data.model.DownloadRecord;
import app.data.model.Entry;
import app.data.model.Topic2;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.english.freeapptck.menu.MenuLeftDrawerFragment;
import dictionary.english.freeapptck.mycloud.LoginActivity;
import dictionary.english.freeapptck.utils.App;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudSyncManager {
    /**
     * Used to open databases, read and write AppPreferences, and start LoginActivity when a token
     * refresh fails.
     */
    private Context context = null;
    /**
     * Receives the server-assigned ids after an upload, through updateGroup and saveWordList.
     */
    private VocabularyRepository cloudStore = null;

    public CloudSyncManager(Context context) {
        this.context = context;
        cloudStore = new VocabularyRepository(context);
    }

    /**
     * Runs synchronously on the calling thread. It matches an existing local group by cloud id
     * (group.getCode()), so downloading the same group again reuses that row instead of inserting
     * a second group. It then inserts every item and reports true once the loop has finished and
     * the database is closed.
     */
    public void saveGroup(Topic2 group, final ResultCallback<Boolean> callback) {

        // This method owns this instance and closes it after the inserts. The progress listener
        // does nothing.
        DictionaryDatabase db = new DictionaryDatabase(context, new DictionaryDatabase.ProgressListener() {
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

        SQLiteDatabase database = db.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT id FROM vocabulary_group WHERE cloud_id = ? LIMIT 1", new String[]{String.valueOf(group.getCode())});

        // Reuse the local group with this cloud id, otherwise insert a new one
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            // The group takes the local row id, so that setTopic(group) below links each entry to
            // the existing row.
            group.setId(Integer.parseInt(cursor.getString(0)));
        } else {
            // The new row id from the insert is narrowed to int and becomes the group id used by
            // the entries.
            group.setId((int) db.insertVocabularyGroup(group));
        }
        cursor.close();

        // Each item is cast to Entry. If the list holds any other type, the cast throws
        // ClassCastException partway through the inserts.
        for (int i = 0; i < group.getItems().size(); i++) {
            Entry e = (Entry) group.getItems().get(i);
            e.setTopic(group);
            // The title picks the table-specific insert and is matched case-sensitively. An entry
            // whose title matches none of the four cases is skipped without notice. A null title
            // throws NullPointerException, because Java switches on String call hashCode.
            switch (e.getTitle()) {
                case "dictionary":
                    db.insertVocabularyWordByWord(e);
                    break;
                case "thesaurus":
                    db.insertVocabularyWordByThesaurus(e);
                    break;
                case "culture":
                    db.insertVocabularyWordByCulture(e);
                    break;
                case "collocation":
                    db.insertVocabularyWordByCollocation(e);
                    break;
            }
        }
        db.close();
        // Reached only if nothing above threw. No insert result feeds into this value.
        callback.onSuccess(true);
    }

    /**
     * Asks the server for its current time. Any failure delivers onError(null): a network error,
     * success not "true", a missing key, or a timestamp that is not a valid long. Callers
     * therefore get no detail about why it failed.
     */
    public void fetchServerTime(final ResultCallback<Long> callback) {
        StringRequest request = new StringRequest(
                Request.Method.GET,
                "http://v2.lexicon-service.example/api/lmdict/user/time-zone-server",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Boolean.parseBoolean is true only for "true" in any letter case. Any
                            // other text, such as "1", counts as failure.
                            boolean success = Boolean.parseBoolean(jsonObject.getString("success"));
                            if (success) {
                                // The value is compared directly with the profile's expiry in
                                // refreshTokenIfNeeded, so both must use the same unit and clock.
                                long timeServer = Long.parseLong(jsonObject.getString("timestamp"));
                                callback.onSuccess(timeServer);
                            } else {
                                callback.onError(null);
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            callback.onError(null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(null);
                    }
                }
        ) {
            // The GET sends no extra headers. Its parameters map is empty as well, so the URL
            // alone carries the request.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        // Returns at once. The callback runs later, when the queue delivers the response or the
        // error.
        App.getInstance().addToRequestQueue(request);
    }


    /**
     * Delivers its answer only through onSuccess. true means a usable access token is now stored
     * in preferences; false means the caller should give up. The profile fields are used as
     * follows: getModified is the expiry, getFileName is the refresh token, getDescription is the
     * access token, and getFileSize is set to the server time of each refresh.
     */
    public void refreshTokenIfNeeded(final DownloadRecord userProfile, final ResultCallback<Boolean> callback) {

        fetchServerTime(new ResultCallback<Long>() {
            @Override
            public void onError(Long serverTime) {
                // If the server time cannot be fetched, this is treated the same as having no
                // valid token.
                callback.onSuccess(false);
            }

            @Override
            public void onSuccess(final Long serverTime) {

                // Example: with serverTime 1000 and exp 7000, 6000 < 7000 keeps the current token.
                // With exp 6000, the test fails and a refresh request is sent.
                long exp = userProfile.getModified();
                // Token is still valid for more than 5 seconds by server time
                if (serverTime + 5000 < exp) {
                    callback.onSuccess(true);
                } else {
                    String url = "http://v2.lexicon-service.example/api/lmdict/token/refresh";
                    // The refresh token is passed through Uri.encode, so reserved characters in it
                    // survive the query string.
                    url += "?refresh_token=" + Uri.encode(userProfile.getFileName());
                    StringRequest request = new StringRequest(
                            Request.Method.GET,
                            url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String accessToken = jsonObject.getString("token");
                                        // If the "token" key is missing, getString throws
                                        // JSONException and the caller gets false. An empty token
                                        // also counts as failure.
                                        if (!accessToken.equals("")) {

                                            long totalCloud = serverTime;
                                            // Keeps the token lifetime and moves it forward to
                                            // now. Example: previous refresh time (fileSize)
                                            // 1,000,000 and expiry 4,600,000 give a lifetime of
                                            // 3,600,000. With serverTime 5,000,000, the new expiry
                                            // is 8,600,000 and fileSize becomes 5,000,000.
                                            long userCreated = userProfile.getModified() - userProfile.getFileSize() + serverTime;
                                            userProfile.setDescription(accessToken);
                                            userProfile.setFileSize(totalCloud);
                                            userProfile.setModified(userCreated);
                                            // Persisting is required because the dependent calls
                                            // read the new token through AppPreferences.getUser,
                                            // not from this profile object.
                                            AppPreferences.updateUserProfile(CloudSyncManager.this.context, userProfile);
                                            callback.onSuccess(true);
                                        } else {
                                            callback.onSuccess(false);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        callback.onSuccess(false);
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    try {
                                        // A network or HTTP error on refresh logs the user out. It
                                        // clears the stored user, resets the drawer label and
                                        // opens LoginActivity. Any exception in these steps is
                                        // printed and ignored, and the caller still receives
                                        // false.
                                        AppPreferences.clearUser(CloudSyncManager.this.context);
                                        MenuLeftDrawerFragment.tvLogin.setText("Login");
                                        Intent intent = new Intent(CloudSyncManager.this.context, LoginActivity.class);
                                        CloudSyncManager.this.context.startActivity(intent);
                                    } catch (final Exception e) {
                                        e.printStackTrace();
                                    }
                                    callback.onSuccess(false);
                                }
                            }
                    ) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            return new HashMap<>();
                        }

                        @Override
                        public Map<String, String> getParams() {
                            Map<String, String> map = new HashMap<>();
                            return map;
                        }
                    };
                    App.getInstance().addToRequestQueue(request);
                }
            }
        });

    }

    /**
     * Uploads a group whose content is supplied by the type argument, which is sent as the "data"
     * field. On a successful reply, the group's uid, status and cloud_id go to
     * cloudStore.updateGroup. Each word's uid, status and cloud_id are then stored through
     * saveWordList, and that call's outcome becomes the caller's result.
     */
    public void uploadGroup(final String type, final DownloadRecord userProfile, final ResultCallback<Boolean> callback) {
        refreshTokenIfNeeded(userProfile, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(final Boolean t) {
                if (t) {
                    // The token is read after the refresh has completed, so it is the value just
                    // persisted when a renewal happened.
                    final String token = AppPreferences.getUser(CloudSyncManager.this.context).getDescription();
                    StringRequest request = new StringRequest(
                            Request.Method.POST,
                            "http://v2.lexicon-service.example/api/lmdict/cloud/group-upload",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        boolean success = Boolean.parseBoolean(jsonObject.getString("success"));
                                        if (success) {
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            JSONObject newGroup = data.getJSONObject("group");

                                            int id = Integer.parseInt(newGroup.getString("uid"));
                                            // The group's server status is stored in the imageUrl
                                            // field, and its cloud_id in code.
                                            String imageUrl = newGroup.getString("status");
                                            String code = newGroup.getString("cloud_id");

                                            Topic2 topic = new Topic2();
                                            topic.setId(id);
                                            topic.setImageUrl(imageUrl);
                                            topic.setCode(code);

                                            // The result of updating the group is ignored. The
                                            // caller's answer depends only on saving the words
                                            // below.
                                            CloudSyncManager.this.cloudStore.updateGroup(topic, new ResultCallback<Boolean>() {
                                                @Override
                                                public void onSuccess(Boolean t) {
                                                }

                                                @Override
                                                public void onError(Boolean t) {
                                                }
                                            });

                                            JSONArray jsonArray = data.getJSONArray("word");
                                            ArrayList<Entry> list = new ArrayList<>();
                                            // An empty "word" array produces an empty list, which
                                            // is still passed to saveWordList.
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject object = jsonArray.getJSONObject(i);
                                                int idWord = Integer.parseInt(object.getString("uid"));
                                                String status = object.getString("status");
                                                String cloudId = object.getString("cloud_id");
                                                Entry entry = new Entry();
                                                entry.setId(idWord);
                                                // For each word, status is stored as the subtitle
                                                // and cloud_id as the path, alongside the uid as id.
                                                entry.setSubtitle(status);
                                                entry.setPath(cloudId);
                                                list.add(entry);
                                            }

                                            CloudSyncManager.this.cloudStore.saveWordList(list, new ResultCallback<Boolean>() {
                                                @Override
                                                public void onSuccess(Boolean t) {
                                                    callback.onSuccess(t);
                                                }

                                                @Override
                                                public void onError(Boolean t) {
                                                    // A failure to save the words is reported as
                                                    // onSuccess(false), in line with the other false
                                                    // results here.
                                                    callback.onSuccess(false);
                                                }
                                            });

                                        } else {
                                            callback.onSuccess(false);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    callback.onSuccess(false);
                                }
                            }
                    ) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            return new HashMap<>();
                        }

                        @Override
                        public Map<String, String> getParams() {
                            Map<String, String> map = new HashMap<>();
                            map.put("data", type);
                            map.put("access_token", token);
                            return map;
                        }
                    };
                    App.getInstance().addToRequestQueue(request);
                } else {
                    callback.onSuccess(false);
                }
            }

            // refreshTokenIfNeeded only ever calls onSuccess, so this branch does not run.
            @Override
            public void onError(Boolean t) {

            }
        });
    }

    /**
     * Asks the server to delete the group with the given id, sent as the "data" field together
     * with the refreshed token. The result is true only when the reply's "success" reads "true".
     */
    public void removeGroup(final DownloadRecord userProfile, final String id, final ResultCallback<Boolean> callback) {
        refreshTokenIfNeeded(userProfile, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(final Boolean t) {

                if (t) {
                    final String token = AppPreferences.getUser(CloudSyncManager.this.context).getDescription();
                    StringRequest request = new StringRequest(
                            Request.Method.POST,
                            "http://v2.lexicon-service.example/api/lmdict/cloud/remove-group",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        boolean success = Boolean.parseBoolean(jsonObject.getString("success"));
                                        if (success) {
                                            callback.onSuccess(true);
                                        } else {
                                            callback.onSuccess(false);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    callback.onSuccess(false);
                                }
                            }
                    ) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            return new HashMap<>();
                        }

                        @Override
                        public Map<String, String> getParams() {
                            Map<String, String> map = new HashMap<>();
                            map.put("data", id);
                            map.put("access_token", token);
                            return map;
                        }
                    };
                    App.getInstance().addToRequestQueue(request);
                } else {
                    callback.onSuccess(false);
                }
            }

            @Override
            public void onError(Boolean t) {

            }
        });
    }

    /**
     * Like removeGroup, but removes a single word. It additionally sends type, so the server knows
     * which kind of word the id refers to.
     */
    public void removeWord(final DownloadRecord userProfile, final String id, final String type, final ResultCallback<Boolean> callback) {
        refreshTokenIfNeeded(userProfile, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(final Boolean t) {
                if (t) {
                    final String token = AppPreferences.getUser(CloudSyncManager.this.context).getDescription();
                    StringRequest request = new StringRequest(
                            Request.Method.POST,
                            "http://v2.lexicon-service.example/api/lmdict/cloud/remove-word",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        boolean success = Boolean.parseBoolean(jsonObject.getString("success"));
                                        if (success) {
                                            callback.onSuccess(true);
                                        } else {
                                            callback.onSuccess(false);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    callback.onSuccess(false);
                                }
                            }
                    ) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            return new HashMap<>();
                        }

                        @Override
                        public Map<String, String> getParams() {
                            Map<String, String> map = new HashMap<>();
                            map.put("data", id);
                            map.put("type", type);
                            map.put("access_token", token);
                            return map;
                        }
                    };
                    App.getInstance().addToRequestQueue(request);
                } else {
                    callback.onSuccess(false);
                }
            }

            @Override
            public void onError(Boolean t) {

            }
        });
    }

    /**
     * Fetches synonym data for a package and passes the response body to the caller unparsed.
     * Failure is signalled with an empty string: a refresh failure or a network error both give
     * "". A caller therefore cannot tell failure apart from a successful but empty body.
     */
    public void downloadSynonyms(final DownloadRecord userProfile, final String id, final String type, final ResultCallback<String> callback) {
        refreshTokenIfNeeded(userProfile, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(final Boolean t) {
                if (t) {
                    final String token = AppPreferences.getUser(CloudSyncManager.this.context).getDescription();
                    String url = "http://v2.lexicon-service.example/api/lmdict/cloud/down-syn";
                    // All three values travel in the query string. The id becomes "package", and
                    // the access token is not sent in a header.
                    url += "?package=" + id + "&type=" + type + "&access_token=" + token;
                    StringRequest request = new StringRequest(
                            Request.Method.GET,
                            url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    callback.onSuccess(response);
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    callback.onSuccess("");
                                }
                            }
                    ) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            return new HashMap<>();
                        }

                        @Override
                        public Map<String, String> getParams() {
                            return new HashMap<>();
                        }
                    };
                    App.getInstance().addToRequestQueue(request);
                } else {
                    callback.onSuccess("");
                }
            }

            @Override
            public void onError(Boolean t) {

            }
        });
    }
}
