// Stand-in for an element holding ejb-local-ref entries in the maker's deployment-descriptor API.
package com.borland.enterprise.xml.api;

import java.util.List;

public interface IEjbLocalRefParent {
  List getEjbLocalRefList();
}
