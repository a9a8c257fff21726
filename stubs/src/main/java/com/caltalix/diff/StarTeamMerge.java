// Stand-in for the StarTeam SDK diff.StarTeamMerge: a three-way text merge.
package com.caltalix.diff;

import java.io.*;
import java.util.*;

public class StarTeamMerge {
  private static List lines(File f, String encoding) throws IOException {
    List l = new ArrayList();
    BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), encoding));
    for (String s; (s = in.readLine()) != null; )
      l.add(s);
    in.close();
    return l;
  }

  /** For each line of a, the index of its matching line in b, or -1. */
  private static int[] match(BasicCompare compare, List a, List b) {
    int[] m = new int[a.size() + 1];
    Arrays.fill(m, -1);
    int[][] pairs = compare.compare(a, b);
    for (int i = 0; i < pairs.length; i++)
      m[pairs[i][0]] = pairs[i][1];
    m[a.size()] = b.size();
    return m;
  }

  /**
   * Merges the changes of <code>mine</code> and <code>theirs</code>, both made from
   * <code>base</code>, into <code>result</code>. Where both changed the same lines, both versions
   * are written between conflict markers naming their labels. Returns true when there were
   * conflicts.
   */
  public static boolean mergeToFile(File base, String baseEncoding, File mine, String mineEncoding, File theirs, String theirsEncoding,
      BasicCompare compare, File result, String resultEncoding, String baseLabel, String mineLabel, String theirsLabel,
      boolean ignoreWhiteSpace, boolean ignoreCase, String eol) throws IOException {
    List o = lines(base, baseEncoding), a = lines(mine, mineEncoding), b = lines(theirs, theirsEncoding);
    int[] ma = match(compare, o, a), mb = match(compare, o, b);
    if (eol == null)
      eol = System.getProperty("line.separator");
    Writer out = new OutputStreamWriter(new FileOutputStream(result), resultEncoding);
    boolean conflicts = false;
    int i = 0, j = 0, k = 0;
    for (int x = 0; x <= o.size(); x++) {
      if (ma[x] < j || mb[x] < k)
        continue;
      List co = o.subList(i, x), ca = a.subList(j, ma[x]), cb = b.subList(k, mb[x]);
      List take;
      if (ca.equals(co))
        take = cb;
      else if (cb.equals(co) || ca.equals(cb))
        take = ca;
      else {
        conflicts = true;
        take = new ArrayList();
        take.add("<<<<<<< " + mineLabel);
        take.addAll(ca);
        take.add("=======");
        take.addAll(cb);
        take.add(">>>>>>> " + theirsLabel);
      }
      for (Iterator it = take.iterator(); it.hasNext(); )
        out.write(it.next() + eol);
      if (x < o.size())
        out.write(o.get(x) + eol);
      i = x + 1;
      j = ma[x] + 1;
      k = mb[x] + 1;
    }
    out.close();
    return conflicts;
  }
}
