// Stand-in for the ejb-relation entry of the maker's deployment-descriptor API.
package com.borland.enterprise.xml.api;

public interface IEjbRelation {
  /** The role at index 0 or 1 with its table references, or null. */
  ITableRef getEjbRelationshipRole(int index);
}
