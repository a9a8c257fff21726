package com.borland.primetime.node;

/**
 * The key of a stored node property: the node id, the category and the
 * property name. Descriptors sort by node id, then category, then property,
 * with null before any string, so all properties of one node form a range.
 */
public class NodePropertyDescriptor implements Comparable
{
    private int nodeId;
    private String category;
    private String property;

    public NodePropertyDescriptor() {
    }

    public NodePropertyDescriptor(int nodeId, String category, String property) {
        initialize(nodeId, category, property);
    }

    /**
     * Resets all three parts, so one instance can serve as a lookup key.
     */
    void initialize(int nodeId, String category, String property) {
        this.nodeId = nodeId;
        this.category = category;
        this.property = property;
    }

    public int getNodeID() {
        return nodeId;
    }

    public String getCategory() {
        return category;
    }

    public String getProperty() {
        return property;
    }

    private static int compare(String s1, String s2) {
        if (s1 == s2) {
            return 0;
        }
        if (s1 == null) {
            return -1;
        }
        if (s2 == null) {
            return 1;
        }
        return s1.compareTo(s2);
    }

    public int compareTo(Object o) {
        NodePropertyDescriptor d = (NodePropertyDescriptor)o;
        if (nodeId != d.nodeId) {
            return nodeId < d.nodeId ? -1 : 1;
        }
        int result = compare(category, d.category);
        return result != 0 ? result : compare(property, d.property);
    }

    public boolean equals(Object o) {
        return o instanceof NodePropertyDescriptor && compareTo(o) == 0;
    }

    public int hashCode() {
        return nodeId ^ (category == null ? 0 : category.hashCode())
            ^ (property == null ? 0 : property.hashCode());
    }

    public String toString() {
        return "#" + nodeId + ": " + category + '.' + property;
    }
}
