// Stand-in for the IronSource ads SDK (an ad service that can't be reached here): no ads are shown.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
