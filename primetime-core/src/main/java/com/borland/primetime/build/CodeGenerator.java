/*
 * A builder that must also supply a property page factory for a given plugin object.
 */
package com.borland.primetime.build;

import com.borland.primetime.properties.PropertyPageFactory;

public abstract class CodeGenerator extends Builder {
  abstract public PropertyPageFactory getPageFactory(Object plugin);
}
