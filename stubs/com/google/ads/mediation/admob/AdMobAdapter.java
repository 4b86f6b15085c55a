// Stand-in for the Google Mobile Ads SDK: marker class naming the AdMob network, used as the key
// of AdRequest.Builder.addNetworkExtrasBundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
