package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.a0.b_2;
import com.google.android.gms.ads.a0.c_2;

/**
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here (generated names as the app calls them).
 * Mobile ads: initialize, then report the status to the listener.
 */
public final class o {
    private o() {
    }

    /**
     * Reports completion before returning; the service reports it later.
     */
    public static void a(Context context, c_2 listener) {
        listener.a(new b_2());
    }
}
