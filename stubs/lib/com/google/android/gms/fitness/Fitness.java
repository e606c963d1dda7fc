// Stand-in for Google Fit (com.google.android.gms.fitness, served by no registry).
package com.google.android.gms.fitness;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;

public final class Fitness {
    public static final Api<Void> SESSIONS_API = new Api<>("Fitness.SESSIONS_API");

    private Fitness() {}

    /**
     * Both arguments are ignored; each call returns a new client.
     */
    public static SessionsClient getSessionsClient(Activity activity, GoogleSignInAccount account) {
        return new SessionsClient();
    }
}
