package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here (generated names as the app calls them).
 * The banner: it keeps the request it was asked to load.
 */
public class AdView extends View {
    public e_2 request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // load an ad
    public void a(e_2 request) {
        this.request = request;
    }
}
