// Stand-in for the Google Mobile Ads SDK: only the key of the network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
