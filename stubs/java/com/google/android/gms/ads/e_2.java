package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here (generated names as the app calls them).
 * An ad request, made by its builder (a_2) with the test devices it names.
 */
public final class e_2 {
    public final List<String> testDevices;

    private e_2(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static final class a_2 {
        private final List<String> testDevices = new ArrayList<>();

        // add a test device
        public a_2 b(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        // build
        public e_2 a() {
            return new e_2(new ArrayList<>(testDevices));
        }
    }
}
