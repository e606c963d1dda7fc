/*
 * Checked exception that carries only a caller-supplied message, with no extra fields.
 */
package com.brinenia.api.exception;

public class CloudCannotAccessWifiException extends Exception {
	public CloudCannotAccessWifiException (String sMessage) {
		super(sMessage);
	}
}
