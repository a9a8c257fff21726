/*
 * Bundles a status code with a description string and an icon in three public, mutable fields.
 */
package com.borland.primetime.teamdev.clearcase;

import javax.swing.Icon;

class StatusDesc {
  public int status;
  public String desc;
  public Icon icon;

  public StatusDesc(int status, String desc, Icon icon) {
    this.status = status;
    this.desc = desc;
    this.icon = icon;
  }
}
