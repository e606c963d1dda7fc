/*
 * Abstract class adding nothing, so concrete subclasses implement every event.
 */
package com.brinenia.api.commonElement;

public abstract class SAConnectionCallback implements SAConnectionCallbackInterface{
}
