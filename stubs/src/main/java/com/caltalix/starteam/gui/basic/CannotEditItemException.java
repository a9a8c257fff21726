// Stand-in for the StarTeam client GUI CannotEditItemException: an item editor cannot edit the item.
package com.caltalix.starteam.gui.basic;

public class CannotEditItemException extends RuntimeException {
  public CannotEditItemException(String message) {
    super(message);
  }
}
