package com.google.android.gms.ads.a0;

/**
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here (generated names as the app calls them).
 * The initialization status.
 */
public class b_2 {
}
