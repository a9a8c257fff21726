package com.borland.primetime.xmt.validator;

/**
 * Result of validating a property; the constructor hands a property context and a status to
 * XmtValidatorResult and adds nothing else.
 */
public class XmtPropertyValidatorResult extends XmtValidatorResult {
	public XmtPropertyValidatorResult(XmtPropertyValidatorContext context, XmtValidatorStatus status)
		throws IllegalArgumentException {
		super(context, status);
	}
}
