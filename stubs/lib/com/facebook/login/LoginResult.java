// Stand-in for the Facebook Android SDK (com.facebook.login, served by no registry): a successful login.
package com.facebook.login;

public class LoginResult {
}
