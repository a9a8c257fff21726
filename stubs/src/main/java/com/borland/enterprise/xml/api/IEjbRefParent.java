// Stand-in for an element holding ejb-ref entries in the maker's deployment-descriptor API.
package com.borland.enterprise.xml.api;

import java.util.List;

public interface IEjbRefParent {
  List getEjbRefList();
}
