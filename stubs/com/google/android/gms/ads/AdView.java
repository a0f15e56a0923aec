// Stand-in for the ad service's banner (Google Mobile Ads SDK), which no registry reachable here
// serves and which is not rebuilt: a plain View that the game screen's layout holds. It accepts a
// request and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        // no ad service here: nothing is fetched or shown
    }
}
