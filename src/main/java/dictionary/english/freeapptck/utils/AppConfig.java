/*
 * Static string settings shared by the app: the premium product id, the API, data and top-list
 * keys, the endpoints for the store list, translation and translation audio, and the fail and
 * success status words.
 */
package dictionary.english.freeapptck.utils;

public class AppConfig {

    // Api
    public static String PRODUCT_ID = "dictionary.english.freeapptck_premium";

    public static String KEY_PRIMARY = "YOUR_PRIMARY_API_KEY";
    public static String KEY_SECONDARY = "YOUR_SECONDARY_API_KEY";
    public static String DATA_KEY = "YOUR_DATA_KEY";
    public static String TOP_LIST_KEY = "YOUR_TOP_LIST_KEY";

    public static String STORE_LIST_URL = "http://service.example/api/longman/store/list";
    public static String TRANSLATE_URL = "http://service.example/api/translates";
    public static String TRANSLATE_MP3_URL = "http://service.example/api/translates/mp3s";

    public static String STATUS_FAIL = "fail";
    public static String STATUS_SUCCESS = "success";

}
