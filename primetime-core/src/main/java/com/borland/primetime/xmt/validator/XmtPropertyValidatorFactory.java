/*
 * Contract for suppliers of property validators: one method tests whether a context is served, and
 * the other returns the validators as a List.
 */
package com.borland.primetime.xmt.validator;

import java.util.List;

public interface XmtPropertyValidatorFactory {

	public abstract boolean canProvidePropertyValidators(
		XmtPropertyValidatorContext context) throws XmtValidatorException;

	public abstract List resolvePropertyValidators(
		XmtPropertyValidatorContext context) throws XmtValidatorException;
}
