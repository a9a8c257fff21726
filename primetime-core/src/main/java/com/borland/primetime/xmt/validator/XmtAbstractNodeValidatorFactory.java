/*
 * Abstract base that declares both XmtNodeValidatorFactory methods abstract again, leaving the
 * test for a context and the list of node validators to subclasses.
 */
package com.borland.primetime.xmt.validator;

import java.util.List;

public abstract class XmtAbstractNodeValidatorFactory implements XmtNodeValidatorFactory {
    public abstract boolean canProvideNodeValidators(XmtNodeValidatorContext context) throws XmtValidatorException;

    public abstract List resolveNodeValidators(XmtNodeValidatorContext context) throws XmtValidatorException;
}
