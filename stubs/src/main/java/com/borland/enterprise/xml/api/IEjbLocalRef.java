// Stand-in for the ejb-local-ref entry of the maker's deployment-descriptor API.
package com.borland.enterprise.xml.api;

public interface IEjbLocalRef extends IEjbRefCommon {
}
