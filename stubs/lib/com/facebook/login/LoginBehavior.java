// Stand-in for the Facebook Android SDK (com.facebook.login, served by no registry): how login is shown.
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK,
    WEB_ONLY
}
