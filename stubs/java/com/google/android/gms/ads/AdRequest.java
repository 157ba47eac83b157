package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (play-services-ads 19.x, which the code targets): it is
 * served only from Google's Maven repository, not Maven Central, and an ad service is not rebuilt
 * here. Ads never load. A request carries nothing, since no ad service reads it.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
