/*
 * Wraps a string with its Levenshtein distance from a user's search text so items sort nearest
 * first. Equality, hashing and tie-breaking use a comparison copy that is lowercased unless case
 * sensitivity is set; setCaseSensitive does not recompute the distance.
 */
package com.borland.primetime.util;

/**
 * A string ranked by its edit distance from a search string.
 */
public class LdString implements Comparable {
  private boolean caseSensitive;
  private int distance;
  private String distanceString;
  private String value;
  private String comparisonValue;


  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof LdString)) {
      return false;
    }
    LdString ldstr = (LdString)obj;
    return comparisonValue.equals(ldstr.comparisonValue);
  }

  public int hashCode() {
    return comparisonValue.hashCode();
  }

  public String toString() {
    return value;
  }

  public int compareTo(Object obj) {
    LdString ldstr = (LdString)obj;
    // Smaller distance sorts first, and equal distances fall back to the comparison strings;
    // distances 1 and 3 give -2.
    return (distance == ldstr.distance)
        ? comparisonValue.compareTo(ldstr.comparisonValue)
        : distance - ldstr.distance;
  }

  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  public void setCaseSensitive(boolean val) {
    caseSensitive = val;
    comparisonValue = caseSensitive ? value : value.toLowerCase();
  }

  public int getDistance() {
    return distance;
  }

  public String getDistanceString() {
    return distanceString;
  }

  public String getValue() {
    return value;
  }

  public void setDistance(String s) {
    distanceString = s;
    // The search text is lowercased only when case-insensitive, matching how comparisonValue was
    // built, while distanceString keeps the raw text.
    if (!caseSensitive) {
      s = s.toLowerCase();
    }
    distance = calculateEditDistance(comparisonValue, s);
  }

  public LdString(String s) {
    this.value = s;
    comparisonValue = s.toLowerCase();
    // Before any search the distance is the string's length, which is its distance from empty
    // text.
    distance = s.length();
  }

  public LdString(String value, String userString) {
    this.value = value;
    this.comparisonValue = value.toLowerCase();
    setDistance(userString);
  }

  /**
   * Computes the Levenshtein edit distance between two strings.
   */
  public static int calculateEditDistance(String s1, String s2){
    int a_length, b_length, a, b, cost;
    int[][] d;

    a_length = s1.length();
    b_length = s2.length();

    if (a_length == 0) {
      return b_length;
    }
    if (b_length == 0) {
      return a_length;
    }
    d = new int[a_length + 1][b_length + 1];
    for (a = 0; a <= a_length; a++) {
      d[a][0] = a;
    }
    for (b = 0; b <= b_length; b++) {
      d[0][b] = b;
    }

    // Each cell d[a][b] is the cost of turning the first a chars of s1 into the first b of s2 by
    // deleting, inserting or substituting; "kitten" to "sitting" ends at 3.
    for (a = 1; a <= a_length; a++) {
      char a_ch = s1.charAt(a-1);
      for (b = 1; b <= b_length; b++) {
        cost = ((a_ch == s2.charAt(b-1)) ? 0 : 1);
        d[a][b] = minOfThree(d[a-1][b]+1, d[a][b-1]+1, d[a-1][b-1]+cost);
      }
    }
    return d[a_length][b_length];
  }

  private static int minOfThree(int a, int b, int c){
    int m = a;
    if (b < m) {
      m = b;
    }
    if (c < m) {
      m = c;
    }
    return m;
  }
}
