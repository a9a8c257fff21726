package com.borland.primetime.teamdev.vcs;

import java.util.StringTokenizer;

/**
 * Implements a REV of the form: \[0-9]+\.[0-9]+... Comparison occurs via first == ref element comparison.
 */
public class NumericRevisionNumber extends AbstractRevisionNumber
{
  int major = -1, minor = -1, patch = -1, build = -1;
  private String revisionString = "";

  /**
   * Compares this revision with another one element by element.
   * @param other the revision to compare against
   * @return 1 if this revision is greater, -1 if smaller, 0 if equal
   */
  public int doComparison(AbstractRevisionNumber other)
  {
    String otherRevString = ( (NumericRevisionNumber) other).getRevisionString();
    if (otherRevString.equals("1.1") && revisionString.equals("1.1.1.1"))
      return -1;
    else
    if (otherRevString.equals("1.1.1.1") &&
        revisionString.equals("1.1"))
      return 1;
    StringTokenizer otherRES_TokenArray = new StringTokenizer(otherRevString, ".");
    StringTokenizer RES_TokenArray = new StringTokenizer(revisionString, ".");
    while (RES_TokenArray.hasMoreTokens())
    {
      if (!otherRES_TokenArray.hasMoreTokens())
      {
        return 1;
      }
      int a = Integer.parseInt(RES_TokenArray.nextToken());
      int b = Integer.parseInt(otherRES_TokenArray.nextToken());
      if (a > b)
        return 1;
      else
      if (b > a)
        return -1;
    }
    if (otherRES_TokenArray.hasMoreTokens())
    {
      return -1;
    }
    return 0;
  }

  /**
   *
   * @return 2
   */
  public int getPrecedence()
  {
    return 2;
  }

  /**
   * Returns the REV string that the function is constructed with
   * @return the numerical REV passed into the constructor.
   */
  public String getRevisionString()
  {
    return revisionString;
  }

  /**
   * Constructor
   * @param REV the numerical revision string
   */
  public NumericRevisionNumber(String REV)
  {
    revisionString = REV;
  }

  /**
   * Constructor
   */
  public NumericRevisionNumber()
  {
  }

}
