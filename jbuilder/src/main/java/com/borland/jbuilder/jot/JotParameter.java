package com.borland.jbuilder.jot;

/**
 * A parameter of a method: its type, and its name when the source gives one (null otherwise).
 */
public interface JotParameter {
  public JotType getType();
  public String getName();
}
