package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here (generated names as the app calls them).
 * An ad listener: n() the ad was closed, w() the ad has loaded.
 */
public abstract class c_2 {
    public void n() {
    }

    public void w() {
    }
}
