/*
 * Persists app settings, user session fields and an access token in Android SharedPreferences,
 * each value under a named preferences file and key. Every setter opens its file, puts one or more
 * values and commits. Each getter reads the same file and key with a fixed default, so a setter
 * and its getter must keep matching names. Some files hold several values: LIMIT_COLLOCATIONS
 * holds the collocation, culture and thesaurus limits, and LIMIT_PAGE holds the Oxford and
 * pronunciation limits plus the page-limit flag. The USER file is written by saveUser,
 * updateUserProfile and clearUser and read back by getUser and isLoggedIn, which treat an empty
 * email as no user.
 */
package dictionary.english.freeapptck.utils;

import android.content.Context;
import android.content.SharedPreferences;

import app.data.model.DownloadRecord;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and take a Context only to reach its preferences, so the class keeps no
 * state of its own and every value lives in the preference files.
 */
public class AppPreferences {
    public static void setDbStatus(Context context, boolean status) {
        // Mode 0 is Context.MODE_PRIVATE. commit() writes to storage on the calling thread before
        // returning, and its success flag is ignored here, so a call from the main thread blocks
        // it for the write.
        SharedPreferences sharedPreferences = context.getSharedPreferences("DB", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("status", status);
        editor.commit();
    }

    public static void setPackageName(Context context, String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FIRST_LOAD", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("package_name", name);
        editor.commit();
    }

    public static void setLang(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LANG_SWITCH", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lang", value);
        editor.commit();
    }

    public static void setCollocationLimit(Context context, int value) {
        // Shares the LIMIT_COLLOCATIONS file with the culture and thesaurus limits; only the key
        // tells the three values apart.
        SharedPreferences sharedPreferences = context.getSharedPreferences("LIMIT_COLLOCATIONS", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("limit", value);
        editor.commit();
    }

    public static void setCultureLimit(Context context, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LIMIT_COLLOCATIONS", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("culture", value);
        editor.commit();
    }

    public static void setOxfordLimit(Context context, int value) {
        // Shares the LIMIT_PAGE file with the pronunciation limit and the limit_page flag.
        SharedPreferences sharedPreferences = context.getSharedPreferences("LIMIT_PAGE", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("limit_oxford", value);
        editor.commit();
    }

    public static void setPronunLimit(Context context, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LIMIT_PAGE", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("limit_pronun", value);
        editor.commit();
    }

    public static void setThesaurusLimit(Context context, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LIMIT_COLLOCATIONS", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("thesaurus", value);
        editor.commit();
    }

    /**
     * Copies a record into the USER keys: url goes to email, title to firstname, path to lastname,
     * thumbnail to avatar, description to token, fileName to refresh, fileSize to iat and modified
     * to exp.
     */
    public static void saveUser(Context context, DownloadRecord response) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("USER", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Numbers are stored as decimal strings, so id 42 becomes "42". getUser reads every USER
        // value with getString and parses it back, and a value stored with putInt or putLong would
        // make that getString throw ClassCastException.
        editor.putString("uid", response.getId() + "");
        editor.putString("email", response.getUrl());
        editor.putString("firstname", response.getTitle());
        editor.putString("lastname", response.getPath());
        editor.putString("avatar", response.getThumbnail());
        editor.putString("token", response.getDescription());
        editor.putString("refresh", response.getFileName());
        editor.putString("iat", response.getFileSize() + "");
        editor.putString("exp", response.getModified() + "");
        editor.commit();
    }

    /**
     * Empties every USER key except uid. The empty email is what makes getUser return null and
     * isLoggedIn return false afterwards.
     */
    public static void clearUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("USER", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("email", "");
        editor.putString("firstname", "");
        editor.putString("lastname", "");
        editor.putString("avatar", "");
        editor.putString("token", "");
        editor.putString("refresh", "");
        // iat and exp become "0" rather than empty so that Long.parseLong in getUser still
        // succeeds after a logout.
        editor.putString("iat", "0");
        editor.putString("exp", "0");
        editor.commit();
    }

    public static void setNotificationsSwitch(Context context, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("NOTIFICATIONS_SWITCH", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("switch", value);
        editor.commit();
    }

    public static void setOnlineMode(Context context, boolean onlineMode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PTTT", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("tructuyen", onlineMode);
        editor.commit();
    }

    public static void setPageLimitEnabled(Context context, boolean enabled) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LIMIT_PAGE", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("limit_page", enabled);
        editor.commit();
    }

    public static void setRedirectActivity(Context context, String activity) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("REDIRECT", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("activity", activity);
        editor.commit();
    }

    public static void setHomeType(Context context, String type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("HOME", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("type", type);
        editor.commit();
    }

    public static void setTypeStatus(Context context, String type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TYPE", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("status", type);
        editor.commit();
    }

    public static void setContentSize(Context context, int size) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("CONTENT", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("size", size);
        editor.commit();
    }

    public static void setPronunciation(Context context, String type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SOUND_DEFAULT", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("pronunciation", type);
        editor.commit();
    }

    public static void setTabType(Context context, boolean type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TAB", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("type", type);
        editor.commit();
    }

    public static void setTheme(Context context, String type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("THEME_DEFAULT", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("theme", type);
        editor.commit();
    }

    public static void saveTranslation(Context context, String source, String translate) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TRANS_SWITCH", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("source", source);
        editor.putString("translate", translate);
        editor.commit();
    }

    public static void setSearchType(Context context, String type) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TYPE_SEARCH", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("type", type);
        editor.commit();
    }

    /**
     * Rewrites the same keys as saveUser except uid and email, so the stored identity and the
     * logged-in state stay unchanged.
     */
    public static void updateUserProfile(Context context, DownloadRecord response) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("USER", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("firstname", response.getTitle());
        editor.putString("lastname", response.getPath());
        editor.putString("avatar", response.getThumbnail());
        editor.putString("token", response.getDescription());
        editor.putString("refresh", response.getFileName());
        editor.putString("iat", response.getFileSize() + "");
        editor.putString("exp", response.getModified() + "");
        editor.commit();
    }

    /**
     * Returns the raw stored string, or an empty string when none was saved; parseAccessToken
     * expects this value to be a JSON object.
     */
    public static String getAccessToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ACCESS_TOKEN", 0);
        String result = sharedPreferences.getString("data", "");
        return result;
    }

    /**
     * Reads the THEME file, which is separate from the THEME_DEFAULT file used by getTheme and
     * setTheme.
     */
    public static String getThemeColor(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("THEME", 0);
        String result = sharedPreferences.getString("color", "#025197");
        return result;
    }

    public static boolean getDbStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("DB", 0);
        boolean status = sharedPreferences.getBoolean("status", false);
        return status;
    }

    public static String getPackageName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("FIRST_LOAD", 0);
        String packageName = sharedPreferences.getString("package_name", "");
        return packageName;
    }

    public static String getLang(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LANG_SWITCH", 0);
        String value = sharedPreferences.getString("lang", "english-longman");
        return value;
    }

    /**
     * Defaults to 1 when nothing is stored, as do the culture and thesaurus limits, whereas the
     * Oxford and pronunciation limits default to 0.
     */
    public static int getCollocationLimit(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LIMIT_COLLOCATIONS", 0);
        int value = sharedPreferences.getInt("limit", 1);
        return value;
    }

    public static int getCultureLimit(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LIMIT_COLLOCATIONS", 0);
        int value = sharedPreferences.getInt("culture", 1);
        return value;
    }

    public static int getOxfordLimit(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LIMIT_PAGE", 0);
        int value = sharedPreferences.getInt("limit_oxford", 0);
        return value;
    }

    public static int getPronunLimit(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LIMIT_PAGE", 0);
        int value = sharedPreferences.getInt("limit_pronun", 0);
        return value;
    }

    public static int getThesaurusLimit(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LIMIT_COLLOCATIONS", 0);
        int value = sharedPreferences.getInt("thesaurus", 1);
        return value;
    }

    public static DownloadRecord getUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("USER", 0);
        // uid, iat and exp are parsed from their stored strings, so a non-numeric stored value
        // makes parseInt or parseLong throw NumberFormatException out of this method.
        int uid = Integer.parseInt(sharedPreferences.getString("uid", "0"));
        String email = sharedPreferences.getString("email", "");
        String firstname = sharedPreferences.getString("firstname", "");
        String lastname = sharedPreferences.getString("lastname", "");
        String avatar = sharedPreferences.getString("avatar", "");
        String token = sharedPreferences.getString("token", "");
        String refresh = sharedPreferences.getString("refresh", "");
        long iat = Long.parseLong(sharedPreferences.getString("iat", "0"));
        long exp = Long.parseLong(sharedPreferences.getString("exp", "0"));
        DownloadRecord response = null;
        // A record is built only when email is non-empty. On a fresh install, or after clearUser,
        // the method returns null, so callers must check for null before using the result.
        if (email.length() > 0) {
            response = new DownloadRecord(uid, firstname, lastname, email, avatar, token, refresh, iat, exp);
        }
        return response;
    }

    public static boolean getNotificationsSwitch(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("NOTIFICATIONS_SWITCH", 0);
        boolean value = sharedPreferences.getBoolean("switch", true);
        return value;
    }

    /**
     * Defaults to true, so page limiting counts as enabled until setPageLimitEnabled stores false.
     */
    public static boolean getPageLimitEnabled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("LIMIT_PAGE", 0);
        boolean value = sharedPreferences.getBoolean("limit_page", true);
        return value;
    }

    public static String getRedirectActivity(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("REDIRECT", 0);
        String value = sharedPreferences.getString("activity", "");
        return value;
    }

    public static String getHomeType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("HOME", 0);
        String value = sharedPreferences.getString("type", "topword");
        return value;
    }

    public static String getTypeStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TYPE", 0);
        String value = sharedPreferences.getString("status", "start");
        return value;
    }

    public static int getContentSize(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("CONTENT", 0);
        int value = sharedPreferences.getInt("size", 100);
        return value;
    }

    public static String getPronunciation(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SOUND_DEFAULT", 0);
        String value = sharedPreferences.getString("pronunciation", "bre");
        return value;
    }

    public static boolean getTabType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TAB", 0);
        boolean value = sharedPreferences.getBoolean("type", true);
        return value;
    }

    public static String getTheme(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("THEME_DEFAULT", 0);
        String value = sharedPreferences.getString("theme", "morning");
        return value;
    }

    public static void setAccessToken(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ACCESS_TOKEN", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("data", value);
        editor.commit();
    }

    public static void setThemeColor(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("THEME", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("color", value);
        editor.commit();
    }

    /**
     * Parses the stored access token value as JSON and returns its access_token field; for
     * example, {"access_token":"abc"} gives "abc". The empty default is not valid JSON, and a
     * missing key makes getString throw; both JSONExceptions are caught, and the method then
     * returns an empty string.
     */
    public static String parseAccessToken(Context context) {
        String result = "";
        try {
            String value = AppPreferences.getAccessToken(context);
            JSONObject firstPart = new JSONObject(value);
            result = firstPart.getString("access_token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a new map on every call, so changes to the map are not written back. Source defaults
     * to "en" and translate to "th".
     */
    public static HashMap<String, String> getTranslation(Context context) {
        HashMap<String, String> translation = new HashMap<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences("TRANS_SWITCH", 0);
        String source = sharedPreferences.getString("source", "en");
        String translate = sharedPreferences.getString("translate", "th");

        translation.put("source", source);
        translation.put("translate", translate);
        return translation;
    }

    public static String getSearchType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("TYPE_SEARCH", 0);
        String value = sharedPreferences.getString("type", "dictionary");
        return value;
    }

    /**
     * True only when getUser finds a non-empty email and the rebuilt record's getUrl() is also
     * non-empty. The null check comes first because getUser returns null when no user is stored.
     */
    public static boolean isLoggedIn(Context context) {
        DownloadRecord user = AppPreferences.getUser(context);
        return (user != null && user.getUrl().length() > 0);
    }
}
