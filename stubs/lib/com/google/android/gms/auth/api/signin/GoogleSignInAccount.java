// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin, served by no registry): a
// signed-in account that has granted every scope asked of it.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    GoogleSignInAccount() {}
}
