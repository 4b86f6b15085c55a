// Stand-in for the Google Mobile Ads SDK: an error reported by the ad service. The app reads
// nothing from it, so it carries nothing.
package com.google.android.gms.ads;

public class AdError {
}
