package com.borland.jbuilder.jot;

/**
 * A method being written into a source file.
 */
public interface JotMethodSource extends JotMethod {
  public void setModifiers(int modifiers);
  /** Sets the parameter list as source, such as "int a, String b". */
  public void setParameterText(String text);
  public void addThrowSpecifier(String after, boolean before, String exceptionClass);
  public JotCodeBlock getCodeBlock();
}
