// Stand-in for the session bean of the maker's deployment-descriptor API.
package com.borland.enterprise.xml.api;

public interface ISessionBean extends IAccessibleBean {
}
