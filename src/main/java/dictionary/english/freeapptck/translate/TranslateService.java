/*
 * Wraps two POST calls to the translation backend, made with Volley StringRequests queued on the
 * shared App request queue. translate() sends the text and language codes and turns the data
 * object of the JSON reply into a TranslationResult. loadAudio() sends the translation id from
 * such a result and returns the audio_files value. Both attach a bearer token read from
 * AppPreferences through the stored context, and both deliver their results asynchronously through
 * a ResultCallback.
 */
package dictionary.english.freeapptck.translate;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.data.ResultCallback;

import dictionary.english.freeapptck.utils.App;
import dictionary.english.freeapptck.utils.AppConfig;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TranslateService {
    /**
     * Used to read the access token when a request builds its headers.
     */
    private Context context;

    public TranslateService(final Context context) {
        this.context = context;
    }

    // Gives the request subclasses access to the stored context
    public static Context getContext(TranslateService service) {
        return service.context;
    }

    /**
     * Requests audio for an earlier translation, identified by its translation id and the type
     * machine. The success value is the audio_files string from the reply's data object, which
     * TranslateActivity plays as a file path.
     */
    public void loadAudio(final TranslationResult translationResult, final ResultCallback<String> callback) {
        final String url = AppConfig.TRANSLATE_MP3_URL;

        StringRequest exampleVocabReq = new StringRequest(Request.Method.POST, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject myOject = new JSONObject(response);
                        JSONObject data = myOject.getJSONObject("data");

                        // getString throws JSONException when the key is missing, so a reply
                        // without result never reaches onSuccess.
                        String result = data.getString("result");

                        String audioFiles = data.getString("audio_files");
                        callback.onSuccess(audioFiles);
                    } catch (JSONException e) {
                        // On malformed JSON the stack trace is printed and neither callback method
                        // is called.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors reach the caller as onError(null), with no message.
                callback.onError(null);
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", ("Bearer " + AppPreferences.parseAccessToken(getContext(TranslateService.this))));

                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("translation_id", translationResult.getTranslationId());
                params.put("translation_type", "machine");

                return params;
            }
        };

        // Adding request to request queue
        App.getInstance().addToRequestQueue(exampleVocabReq);
    }

    /**
     * Requests a translation of text from the from code to the to code. Every field of the reply's
     * data object is read with getString, so a missing key ends in the JSONException branch
     * without any callback. Otherwise the six values become one TranslationResult passed to
     * onSuccess, whatever its result field says.
     */
    public void translate(final String text, final String from, final String to, final ResultCallback<TranslationResult> callback) {
        final String url = AppConfig.TRANSLATE_URL;

        StringRequest exampleVocabReq = new StringRequest(Request.Method.POST, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject myOject = new JSONObject(response);
                        JSONObject data = myOject.getJSONObject("data");

                        String result = data.getString("result");
                        String originalText = data.getString("original_text");
                        String translatedText = data.getString("translated_text");
                        String translationId = data.getString("translation_id");
                        String uriSlug = data.getString("uri_slug");
                        String seoDirectoryUrl = data.getString("seo_directory_url");

                        TranslationResult translationResult = new TranslationResult(
                                result,
                                originalText,
                                translatedText,
                                translationId,
                                uriSlug,
                                seoDirectoryUrl
                        );

                        callback.onSuccess(translationResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(null);
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // As in loadAudio, the bearer token is read again for each request through the
                // stored context.
                headers.put("Authorization", ("Bearer " + AppPreferences.parseAccessToken(getContext(TranslateService.this))));

                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("source_lan", from);
                params.put("translated_lang", to);
                params.put("text_to_translate", text);

                return params;
            }
        };

        // Adding request to request queue
        App.getInstance().addToRequestQueue(exampleVocabReq);
    }
}
