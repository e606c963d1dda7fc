// Stand-in for the Facebook Android SDK (com.facebook, served by no registry): its error type.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
