// Stand-in for the message-driven bean of the maker's deployment-descriptor API.
package com.borland.enterprise.xml.api;

public interface IMessageDrivenBean extends IEnterpriseBean {
}
