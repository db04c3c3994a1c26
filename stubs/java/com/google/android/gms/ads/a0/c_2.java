package com.google.android.gms.ads.a0;

/**
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here (generated names as the app calls them).
 * Told when initialization is complete.
 */
public interface c_2 {
    void a(b_2 initializationStatus);
}
