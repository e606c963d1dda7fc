/*
 * Pairs an SACallbackInterface with an optional ObjectCollection argument. runCallback passes that
 * argument to call, which is null when the one-argument constructor was used.
 */
package com.brinenia.api.commonElement;

public class SACallback {
    private SACallbackInterface myCallback;
    private ObjectCollection myCallbackArg;

    public SACallback(SACallbackInterface callback, ObjectCollection arg) {
        myCallback = callback;
        myCallbackArg = arg;
    }

    public SACallback(SACallbackInterface callback) {
        myCallback = callback;
        myCallbackArg = null;
    }

    public void runCallback() {
        myCallback.call(myCallbackArg);
    }
}
