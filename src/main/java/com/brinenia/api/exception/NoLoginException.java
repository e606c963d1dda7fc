/*
 * Checked exception that carries only a caller-supplied message, with no extra fields.
 */
package com.brinenia.api.exception;

public class NoLoginException extends Exception {
	public NoLoginException (String sMessage) {
		super(sMessage);
	}
}
