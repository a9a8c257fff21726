package com.borland.primetime.xmt;

import java.util.Comparator;

/**
 * It would be interesting to have a more general Comparable interface.
 * Or implement the Comparator interface and specify what happens if two
 * objects have the same weight.
 *
 * Weight is a rating that could be used to indicate the importance or
 * relevance of the object in a context.
 * Weight is usefull to order a collection of objects that implement
 * this interface, see WEIGHTED_COMPARATOR.
 */

public interface XmtWeighted {

  class WeightedComparator implements Comparator {
    private WeightedComparator() {
    }

    public int compare(Object o1, Object o2) {
      int w1 = ((XmtWeighted) o1).getWeight(), w2 = ((XmtWeighted) o2).getWeight();
      return w1 < w2 ? -1 : (w1 == w2 ? 0 : 1);
    }
  }

  Comparator WEIGHTED_COMPARATOR = new WeightedComparator();

  int getWeight();

}
