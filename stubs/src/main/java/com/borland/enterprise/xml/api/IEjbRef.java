// Stand-in for the ejb-ref entry of the maker's deployment-descriptor API.
package com.borland.enterprise.xml.api;

public interface IEjbRef extends IEjbRefCommon {
}
