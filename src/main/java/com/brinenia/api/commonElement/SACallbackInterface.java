/*
 * Single callback method that receives named arguments, possibly null.
 */
package com.brinenia.api.commonElement;

public interface SACallbackInterface {
    void call(ObjectCollection arg);
}
