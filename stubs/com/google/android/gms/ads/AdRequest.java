// Stand-in for the ad service's request (Google Mobile Ads SDK), which no registry reachable here
// serves and which is not rebuilt: an empty request made by its Builder.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
