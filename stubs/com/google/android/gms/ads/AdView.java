/*
 * Stand-in for Google Mobile Ads' banner view, which no registry here serves. There is no network
 * here, so no ad ever loads: the view only holds the banner's place in the layout.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
