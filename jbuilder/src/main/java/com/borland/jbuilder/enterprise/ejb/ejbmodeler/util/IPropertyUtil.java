package com.borland.jbuilder.enterprise.ejb.ejbmodeler.util;

import com.borland.enterprise.xml.api.IProperty;
import com.borland.enterprise.xml.api.IPropertyParent;

import java.util.Iterator;

/**
 * Finds vendor properties by name.
 */
public class IPropertyUtil {

  /**
   * The first property of the parent with the name; when there is none, a new empty one if
   * create is true, else null.
   */
  public static IProperty getIPropertyByName(IPropertyParent parent, String name, boolean create) {
    for (Iterator iter = EbuUtil.unNull(parent.getPropertyList()).iterator(); iter.hasNext(); ) {
      IProperty prop = (IProperty)iter.next();
      if (name.equals(prop.getPropName())) {
        return prop;
      }
    }
    return create ? parent.addProperty(name) : null;
  }
}
