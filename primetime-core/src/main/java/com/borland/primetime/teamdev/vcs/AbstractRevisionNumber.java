package com.borland.primetime.teamdev.vcs;

/**
 * A revision number as a version control system or the local backups give
 * it. Numbers of one kind compare by {@link #doComparison}; numbers of
 * different kinds by their precedence.
 */
public abstract class AbstractRevisionNumber implements Comparable {

  /**
   * Compares with a number of the same kind.
   * @return 1 if this revision is greater, -1 if smaller, 0 if equal
   */
  public abstract int doComparison(AbstractRevisionNumber other);

  /**
   * Returns the rank of this kind of number among the others.
   */
  public abstract int getPrecedence();

  public abstract String getRevisionString();

  public int compareTo(Object object) {
    AbstractRevisionNumber other = (AbstractRevisionNumber) object;
    if (getPrecedence() != other.getPrecedence()) {
      return getPrecedence() > other.getPrecedence() ? 1 : -1;
    }
    return doComparison(other);
  }

  public String toString() {
    return getRevisionString();
  }

  /**
   * Makes the number for a revision string: "1.2.3" gives a
   * NumericRevisionNumber, "12" an IntegerRevisionNumber, and any other text,
   * such as RevisionInfo.FILE_REVISION or a backup's "~3~", a label.
   */
  public static AbstractRevisionNumber getRevisionNumberInstance(String revision) {
    if (revision.matches("\\d+(\\.\\d+)+")) {
      return new NumericRevisionNumber(revision);
    }
    if (revision.matches("\\d+")) {
      return new IntegerRevisionNumber(Integer.parseInt(revision));
    }
    return new LabelRevisionNumber(revision);
  }

  /**
   * A revision named by text; local revisions rank above the numbered ones.
   */
  static class LabelRevisionNumber extends AbstractRevisionNumber {
    private String label;

    LabelRevisionNumber(String label) {
      this.label = label;
    }

    public int doComparison(AbstractRevisionNumber other) {
      int result = label.compareTo(other.getRevisionString());
      return result > 0 ? 1 : (result < 0 ? -1 : 0);
    }

    public int getPrecedence() {
      return 3;
    }

    public String getRevisionString() {
      return label;
    }
  }
}
