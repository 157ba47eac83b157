package dictionary.english.freeapptck.utils;

/**
 * Stands in for the app's own hiding of the dictionary's text fields. No decoder is written here:
 * decode, decrypt and encode hand the stored text on unchanged and ignore the key, so the
 * database holds plain text.
 */
public class TextDecoder {

    public static String decode(String data, String key) {
        return data;
    }

    public static String decrypt(String data, String key) {
        return data;
    }

    public static String encode(String data, String key) {
        return data;
    }
}
