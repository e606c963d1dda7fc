/*
 * Checked exception that carries only a caller-supplied message, with no extra fields.
 */
package com.brinenia.api.exception;

public class FormatErrorException extends Exception {
	public FormatErrorException (String sMessage) {
		super(sMessage);
	}
}
