/*
 * Checked exception that carries only a caller-supplied message, with no extra fields.
 */
package com.brinenia.api.exception;

public class WorkoutNoInitException extends Exception {
	public WorkoutNoInitException (String sMessage) {
		super(sMessage);
	}
}
