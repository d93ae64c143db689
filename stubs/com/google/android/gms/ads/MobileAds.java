// Stand-in for the Google Mobile Ads SDK, which can't be had here: initialization reports completion on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {

    public interface OnInitializationCompleteListener {
        void onInitializationComplete(String status);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Passes a string, unlike the SDK's InitializationStatus.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete("ready"));
    }
}
