package dictionary.english.freeapptck.translate;

/**
 * One answer of the translate request, built by TranslateService from the "data" object.
 * TranslateActivity shows translatedText when result is "success"; loadAudio sends translationId.
 */
public class TranslationResult {

    String result;
    String originalText;
    public String translatedText;
    String translationId;
    String uriSlug;
    String seoDirectoryUrl;

    public TranslationResult(String result, String originalText, String translatedText, String translationId, String uriSlug, String seoDirectoryUrl) {
        this.result = result;
        this.originalText = originalText;
        this.translatedText = translatedText;
        this.translationId = translationId;
        this.uriSlug = uriSlug;
        this.seoDirectoryUrl = seoDirectoryUrl;
    }

    public String getResult() {
        return this.result;
    }

    public String getTranslationId() {
        return this.translationId;
    }
}
