/*
 * Exception that validators and validator factories declare; its four constructors pass the
 * message and the cause unchanged to XmtException.
 */
package com.borland.primetime.xmt.validator;

import com.borland.primetime.xmt.XmtException;

public class XmtValidatorException extends XmtException {
	public XmtValidatorException() {
	}

	public XmtValidatorException(String message) {
		super(message);
	}

	public XmtValidatorException(String message, Throwable cause) {
		super(message, cause);
	}

	public XmtValidatorException(Throwable cause) {
		super(cause);
	}
}
