// Stand-in for the StarTeam SDK diff.BasicCompare: a line comparison (longest common subsequence).
package com.caltalix.diff;

import java.util.*;

public class BasicCompare {
  /**
   * The matching lines of a and b as pairs {index in a, index in b}, in order.
   */
  public int[][] compare(List a, List b) {
    int n = a.size(), m = b.size();
    int[][] l = new int[n + 1][m + 1];
    for (int i = n - 1; i >= 0; i--)
      for (int j = m - 1; j >= 0; j--)
        l[i][j] = a.get(i).equals(b.get(j)) ? l[i + 1][j + 1] + 1 : Math.max(l[i + 1][j], l[i][j + 1]);
    List r = new ArrayList();
    for (int i = 0, j = 0; i < n && j < m; ) {
      if (a.get(i).equals(b.get(j))) {
        r.add(new int[] {i, j});
        i++;
        j++;
      }
      else if (l[i + 1][j] >= l[i][j + 1])
        i++;
      else
        j++;
    }
    return (int[][]) r.toArray(new int[r.size()][]);
  }
}
