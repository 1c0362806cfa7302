// Stand-in for Google Mobile Ads (not served): an ad service where no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Nothing to set up: no ad service is reached. */
    public static void initialize(Context context, String applicationId) {
    }
}
