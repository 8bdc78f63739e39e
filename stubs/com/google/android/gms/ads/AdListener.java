// Stand-in for the Google Mobile Ads SDK: reaches no ad server.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
