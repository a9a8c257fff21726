package com.borland.primetime.teamdev.vcs;

/**
 * A revision numbered by a single integer, as StarTeam gives it.
 */
public class IntegerRevisionNumber extends AbstractRevisionNumber {
  private int revision;

  public IntegerRevisionNumber(int revision) {
    this.revision = revision;
  }

  /**
   * @return 1 if this revision is greater, -1 if smaller, 0 if equal
   */
  public int doComparison(AbstractRevisionNumber other) {
    int value = ((IntegerRevisionNumber) other).revision;
    return revision > value ? 1 : (revision < value ? -1 : 0);
  }

  /**
   * @return 1
   */
  public int getPrecedence() {
    return 1;
  }

  public String getRevisionString() {
    return Integer.toString(revision);
  }
}
