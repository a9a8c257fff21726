package com.borland.primetime.xmt.validator;

/**
 * Result of validating a node; the constructor hands a node context and a status to
 * XmtValidatorResult and adds nothing else.
 */
public class XmtNodeValidatorResult extends XmtValidatorResult {
	public XmtNodeValidatorResult(XmtNodeValidatorContext context, XmtValidatorStatus status)
		throws IllegalArgumentException {
		super(context, status);
	}
}
