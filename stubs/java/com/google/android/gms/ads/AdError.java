package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (play-services-ads 19.x, which the code targets): it is
 * served only from Google's Maven repository, not Maven Central, and an ad service is not rebuilt
 * here. Ads never load. The code only names the type (nothing reads an error's fields).
 */
public class AdError {
}
