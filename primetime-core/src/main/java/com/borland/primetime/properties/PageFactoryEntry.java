package com.borland.primetime.properties;

/**
 * Used internally to aggregate PropertyPageFactory objects.
 */
/*package*/ class PageFactoryEntry implements Comparable {
    public int registrationOrder;
    public PropertyPageFactory factory;

    public int compareTo(Object o_) {
        PageFactoryEntry o = (PageFactoryEntry) o_;
        int diff = factory.getDisplaySequence() - o.factory.getDisplaySequence();
        if (diff == 0)
            diff = registrationOrder - o.registrationOrder;
        return diff;
    }

    /**
     * Construct a PageFactoryEntry.
     * @param registrationOrder a number representing the order in which this factory was
     * registered relative to other factories.
     */
    public PageFactoryEntry(int registrationOrder, PropertyPageFactory factory) {
        this.registrationOrder = registrationOrder;
        this.factory = factory;
    }
}
