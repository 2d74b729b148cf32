// Stand-in for Google's ad service listener: the stand-in ads never load, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
