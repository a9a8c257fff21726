/*
 * Contract for a weighted node validator that checks a node context and returns a node result.
 */
package com.borland.primetime.xmt.validator;

import com.borland.primetime.xmt.XmtWeighted;

public interface XmtNodeValidator extends XmtWeighted {

	public abstract XmtNodeValidatorResult validateNode(
		XmtNodeValidatorContext context) throws XmtValidatorException;
}
