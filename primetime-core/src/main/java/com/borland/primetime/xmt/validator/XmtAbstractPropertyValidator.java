/*
 * Base for property validators that leaves validateProperty to subclasses and supplies a default
 * weight of zero.
 */
package com.borland.primetime.xmt.validator;

public abstract class XmtAbstractPropertyValidator implements XmtPropertyValidator {
    public abstract XmtPropertyValidatorResult validateProperty(XmtPropertyValidatorContext context) throws XmtValidatorException;

    public int getWeight() {
        return 0;
    }
}
