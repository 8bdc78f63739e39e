/*
 * Sets up the application's shared interstitial ad and relays its events. init sets the ad unit,
 * starts a load through requestNewInterstitial and attaches mInterListener. That listener forwards
 * load and close events to whatever InterCallbacks is currently stored.
 * CMapplication.mInterstitialAd must exist before any method here is called.
 */
package sens.clashmaps.helpers;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import sens.clashmaps.application.CMapplication;

public class InterHelper {

    /**
     * Callers assign this; while it is null, close events are dropped and load events only print a
     * message.
     */
    public static InterCallbacks mInterCallbacks;

    public static AdListener mInterListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            System.out.println("!!! try 31");
            if (mInterCallbacks != null) {
                // Any exception thrown by the callback is caught and discarded here, so it never
                // reaches the ad SDK.
                try {
                    mInterCallbacks.onAdLoaded();
                    System.out.println("!!! try 3");
                } catch (Exception e) {

                }
            } else {
                System.out.println("!!! null");
            }
        }

        @Override
        public void onAdClosed() {
            System.out.println("!!! try 32");
            if (mInterCallbacks != null) {
                try {
                    mInterCallbacks.onAdClosed();
                    System.out.println("!!! try 33");
                } catch (Exception e) {

                }
            }
        }
    };

    public static void init(boolean adPersonal) {
        try {
            // If setting the unit id fails, the error is ignored and the load below still runs.
            CMapplication.mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        } catch (Exception e) {

        }
        requestNewInterstitial(adPersonal);
        CMapplication.mInterstitialAd.setAdListener(mInterListener);
    }

    /**
     * Builds a fresh request on each call: a plain request when adPersonal is true, or one
     * carrying the npa extras bundle when it is false.
     */
    public static void requestNewInterstitial(boolean adPersonal) {
        AdRequest adRequest;
        if (adPersonal) {
            adRequest = new AdRequest.Builder()
                    .build();
            CMapplication.mInterstitialAd.loadAd(adRequest);
        } else {
            // "npa" = "1" requests non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            CMapplication.mInterstitialAd.loadAd(adRequest);
        }

    }
}
