/*
 * Stand-in for the workflow engine's WFException (the engine is not served by any registry).
 */
package com.ecc.echain.workflow.exception;

public class WFException extends Exception {

	public WFException(String message) {
		super(message);
	}
}
