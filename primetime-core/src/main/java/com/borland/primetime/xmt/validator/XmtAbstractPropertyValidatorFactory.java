package com.borland.primetime.xmt.validator;

import java.util.List;

/**
 * Abstract base that declares both XmtPropertyValidatorFactory methods abstract again, so
 * subclasses supply the test for a context and the list of property validators.
 */
public abstract class XmtAbstractPropertyValidatorFactory implements XmtPropertyValidatorFactory {
    public abstract boolean canProvidePropertyValidators(XmtPropertyValidatorContext context) throws XmtValidatorException;

    public abstract List resolvePropertyValidators(XmtPropertyValidatorContext context) throws XmtValidatorException;
}
