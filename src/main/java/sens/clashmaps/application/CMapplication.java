/*
 * Creates the shared interstitial ad object once when the process starts. Unless the stored
 * rate_click flag is set, it then has InterHelper configure and load that ad using the stored
 * personalization choice.
 */
package sens.clashmaps.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.InterstitialAd;

import sens.clashmaps.helpers.InterHelper;

public class CMapplication extends Application {

    private static final String MY_SETTINGS = "my_settings";

    public static InterstitialAd mInterstitialAd;

    SharedPreferences sp;
    boolean rate_click;
    boolean adPersonal;

    @Override
    public void onCreate() {
        super.onCreate();

        // InterHelper dereferences this static field, so it must be assigned before init runs.
        mInterstitialAd = new InterstitialAd(this);
        sp = getSharedPreferences(MY_SETTINGS, Context.MODE_PRIVATE);
        rate_click = sp.getBoolean("rate_click", false);
        adPersonal = sp.getBoolean("adPersonal", false);

        // Both flags default to false when unset, so a fresh install takes this branch with
        // non-personalized ads.
        if (!rate_click) {
            InterHelper.init(adPersonal);
        }
    }
}
