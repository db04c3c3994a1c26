package com.unity3d.ads;

import android.app.Activity;

/**
 * Stand-in for Unity Ads, an ad service that is not rebuilt here: ready once initialized; showing
 * an ad while ready counts it in shown.
 */
public final class UnityAds {
    /** Ads shown in this process. */
    public static int shown;
    private static boolean ready;

    private UnityAds() {
    }

    /**
     * Ready at once; Unity Ads turns ready only after its ads load.
     */
    public static void initialize(Activity activity, String gameId, boolean testMode) {
        ready = true;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity, String placementId) {
        if (ready) {
            shown++;
        }
    }
}
