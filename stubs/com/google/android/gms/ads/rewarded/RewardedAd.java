// Stand-in for the Google Mobile Ads SDK's rewarded ad: every load delivers an ad on the main thread (at once when
// called there), and show() plays it on the main thread after it returns: shown, reward earned, closed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        Runnable deliver = () -> loadCallback.onAdLoaded(new RewardedAd());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
            // Always rewarded, unlike the SDK, which rewards only a watched ad.
            listener.onUserEarnedReward(new RewardItem(1, "reward"));
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
