package io.welvitec.portal.util;

/**
 * Exception carrying a message for the caller.
 */
public class ThrowExceptionMsg extends Exception {

	private static final long serialVersionUID = 1L;

	public ThrowExceptionMsg(String message) {
		super(message);
	}
}
