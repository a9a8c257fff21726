/*
 * Describes comparable list items that give a name and a comparison string.
 */
package com.borland.primetime.insight;

public interface MemberListItem extends Comparable {
  String getName();
  String getComparableString();
}
