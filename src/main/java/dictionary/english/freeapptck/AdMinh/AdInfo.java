package dictionary.english.freeapptck.AdMinh;

/**
 * One in-house ad, as InterstitialActivity uses it: the request names the app and placement, a
 * loaded ad carries its type ("<media>,<target>"), media and thumbnail URLs and link. Written from
 * InterstitialActivity's calls; there is no ad server here, so no ad is ever filled in.
 */
public class AdInfo {

    private String packageName;
    private String placement;
    private String type;
    private String mediaUrl;
    private String thumbnailUrl;
    private String link;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getType() {
        return type;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getLink() {
        return link;
    }
}
