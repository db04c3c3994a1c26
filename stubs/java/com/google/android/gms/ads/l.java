package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here (generated names as the app calls them).
 * The interstitial: a load reports "loaded" to the listener on the main thread after the call
 * returns, as the service does; showing a loaded ad counts it in shown and reports "closed".
 */
public final class l {
    /** Interstitials shown in this process. */
    public static int shown;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private c_2 listener;
    private boolean loaded;

    public l(Context context) {
    }

    // set the ad unit id
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    // set the listener
    public void a(c_2 listener) {
        this.listener = listener;
    }

    // load an ad
    public void a(e_2 request) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set before loading an ad.");
        }
        // Every load succeeds without a fetch; the service can also report a failure.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.w();
                }
            }
        });
    }

    // is loaded
    public boolean b() {
        return loaded;
    }

    // show
    public void c() {
        if (!loaded) {
            return;
        }
        loaded = false;
        shown++;
        // Nothing is displayed; closing is reported at once, with no "opened" report before it as
        // the service makes.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.n();
                }
            }
        });
    }
}
