// Stand-in for the Mobile Ads SDK, an ad service that is not rebuilt here: no ad can be had.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
