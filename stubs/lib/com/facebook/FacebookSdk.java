// Stand-in for the Facebook Android SDK (com.facebook, served by no registry): SDK start-up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {}

    /** The stand-in needs no app id and no network, so there is nothing to set up. */
    public static void sdkInitialize(Context applicationContext) {
    }
}
