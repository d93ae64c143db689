package com.rentario.bitern;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.onesignal.OneSignal;

/**
 * Holds process-wide state in statics and fields that outlive any single activity: one cached
 * rewarded ad and one shared Volley queue.
 */
public class MyApplication extends Application {
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    private static final String TAG = "MyApplication";

    // Rewarded Ad Unit ID
    private static final String REWARDED_AD_UNIT_ID = "YOUR_REWARDED_AD_UNIT_ID";

    // Instancia única de Rewarded Ad
    private static RewardedAd rewardedAd = null;

    // Flag para controlar si ya está cargando un ad
    private static boolean isLoading = false;

    // Cola de Volley única de la app
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();

        // Inicializar OneSignal
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);

        // Inicializar AdMob
        MobileAds.initialize(this, initializationStatus -> {
            Log.d(TAG, "AdMob Initialized");
        });

        // Cargar el primer Rewarded Ad
        loadRewardedAd();
    }

    /**
     * Devuelve la cola de Volley de la app, creada en el primer uso, para que cada petición no
     * arranque hilos propios que nunca se detienen
     */
    public static RequestQueue requestQueue(Context context) {
        // The cast holds only while this class is the declared application class; any other
        // application class throws ClassCastException here.
        MyApplication app = (MyApplication) context.getApplicationContext();
        // Built on the first call and then reused for the life of the process by every caller.
        if (app.requestQueue == null) {
            app.requestQueue = Volley.newRequestQueue(app);
        }
        return app.requestQueue;
    }

    /**
     * Carga un nuevo Rewarded Ad en segundo plano
     */
    private void loadRewardedAd() {
        // At most one load runs and at most one ad is cached. A call made while a load is running
        // returns without queuing another load.
        if (isLoading || rewardedAd != null) {
            return; // Ya está cargando o ya hay un ad listo
        }

        // This is set before the request so that calls arriving before either callback are
        // ignored. Both callbacks clear it, so a failed load never blocks later attempts.
        isLoading = true;
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(getApplicationContext(), REWARDED_AD_UNIT_ID, adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        Log.d(TAG, "Rewarded Ad Loaded Successfully");
                        rewardedAd = ad;
                        isLoading = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        Log.e(TAG, "Failed to load Rewarded Ad: " + error.getMessage());
                        // Nothing here retries a failed load; the next attempt comes only from
                        // showRewardedAd.
                        rewardedAd = null;
                        isLoading = false;
                    }
                });
    }

    /**
     * Muestra un Rewarded Ad. Si no hay ad listo, notifica onAdFailedToShow.
     * @param activity La Activity desde donde se mostrará el ad
     * @param listener Callback para manejar el resultado del ad
     */
    public static void showRewardedAd(final Activity activity, final RewardAdListener listener) {
        // The listener gets a failure with code 0 immediately, and a new load is started for later
        // calls. This call never waits for that load.
        if (rewardedAd == null) {
            Log.w(TAG, "Rewarded Ad not ready");
            if (listener != null) {
                listener.onAdFailedToShow(new AdError(0, "Ad not loaded", "ERROR"));
            }
            // Intentar cargar otro ad para la próxima vez
            ((MyApplication) activity.getApplication()).loadRewardedAd();
            return;
        }

        // Configurar el callback de pantalla completa
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            // The reference is cleared as soon as the ad shows, so a second show request during
            // display reports "not ready" and the same ad is never shown twice. The next load
            // starts on dismissal.
            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(TAG, "Rewarded Ad showing");
                if (listener != null) {
                    listener.onAdShowed();
                }
                // Limpiar la referencia para forzar carga de un nuevo ad
                rewardedAd = null;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d(TAG, "Rewarded Ad dismissed");
                if (listener != null) {
                    listener.onAdDismissed();
                }
                // Cargar el siguiente Rewarded Ad
                ((MyApplication) activity.getApplication()).loadRewardedAd();
            }

            // A failed show drops the ad and starts a new load, so a broken ad is not retried.
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e(TAG, "Ad failed to show: " + adError.getMessage());
                if (listener != null) {
                    listener.onAdFailedToShow(adError);
                }
                // Limpiar el ad fallido y cargar el siguiente Rewarded Ad
                rewardedAd = null;
                ((MyApplication) activity.getApplication()).loadRewardedAd();
            }
        });

        // Mostrar el ad
        rewardedAd.show(activity, rewardItem -> {
            // The reward callback is separate from dismissal. Callers that need both, like
            // QuizActivity, must record the reward themselves and check it when the ad closes.
            Log.d(TAG, "User earned reward: " + rewardItem.getAmount() + " " + rewardItem.getType());
            if (listener != null) {
                listener.onUserEarnedReward(rewardItem);
            }
        });
    }

    /**
     * Interface para interactuar con eventos del Rewarded Ad
     */
    public interface RewardAdListener {
        /**
         * Any method may be called, and a null listener is accepted and skipped.
         */
        void onAdShowed();

        void onAdDismissed();

        void onAdFailedToShow(AdError adError);

        void onUserEarnedReward(RewardItem rewardItem);
    }
}
