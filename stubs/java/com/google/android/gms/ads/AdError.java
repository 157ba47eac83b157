package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (play-services-ads 19.x, which the code targets): it is
 * served only from Google's Maven repository, not Maven Central, and an ad service is not rebuilt
 * here. Ads never load. An error's code and message.
 */
public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
