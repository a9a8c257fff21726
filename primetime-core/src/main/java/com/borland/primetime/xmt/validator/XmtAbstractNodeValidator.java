/*
 * Base for node validators that leaves validateNode to subclasses and supplies a default weight of
 * zero.
 */
package com.borland.primetime.xmt.validator;

public abstract class XmtAbstractNodeValidator implements XmtNodeValidator {
    public int getWeight() {
        return 0;
    }

    public abstract XmtNodeValidatorResult validateNode(XmtNodeValidatorContext context) throws XmtValidatorException;
}
