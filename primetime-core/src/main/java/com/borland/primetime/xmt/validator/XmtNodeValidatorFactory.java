/*
 * Contract for suppliers of node validators: one method tests whether a context is served, and the
 * other returns the validators as a List.
 */
package com.borland.primetime.xmt.validator;

import java.util.List;

public interface XmtNodeValidatorFactory {

	public abstract boolean canProvideNodeValidators(
		XmtNodeValidatorContext context) throws XmtValidatorException;

	public abstract List resolveNodeValidators(
		XmtNodeValidatorContext context) throws XmtValidatorException;
}
