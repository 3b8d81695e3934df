// Stand-in for the ad service's AdListener (the ad service is not on Maven Central): the app's ad callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
