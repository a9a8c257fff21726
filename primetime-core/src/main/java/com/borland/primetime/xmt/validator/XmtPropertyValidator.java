/*
 * Contract for a weighted property validator that checks a property context and returns a property
 * result.
 */
package com.borland.primetime.xmt.validator;

import com.borland.primetime.xmt.XmtWeighted;

public interface XmtPropertyValidator extends XmtWeighted {

	public abstract XmtPropertyValidatorResult validateProperty(
		XmtPropertyValidatorContext context) throws XmtValidatorException;
}
