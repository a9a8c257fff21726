/*
 * Sorts item tree nodes by kind: change requests first, then requirements, then tasks, then any
 * other node. Within one kind, nodes sort by ascending item ID.
 */
package com.borland.primetime.teamdev.starteam;

import com.borland.primetime.teamdev.starteam.ui.ChangeRequestNode;
import com.borland.primetime.teamdev.starteam.ui.ItemNode;
import com.borland.primetime.teamdev.starteam.ui.RequirementNode;
import com.borland.primetime.teamdev.starteam.ui.TaskNode;

import java.util.Comparator;

class ItemNodeComparator implements Comparator {


    private int itemTypeRank(ItemNode node) {
        // The checks run in this order, so a node that matches more than one type takes the first
        // matching rank.
        if (node instanceof ChangeRequestNode) {
            return 0;
        }
        else if (node instanceof RequirementNode) {
            return 1;
        }
        else if (node instanceof TaskNode) {
            return 2;
        }
        return 3;
    }

    public int compare(Object a, Object b) {
        ItemNode na = (ItemNode) a;
        ItemNode nb = (ItemNode) b;

        int rankA = this.itemTypeRank(na);
        int rankB = this.itemTypeRank(nb);

        // Ties on kind fall back to item ID. Example: two TaskNodes with IDs 5 and 3 give rankA 5
        // and rankB 3, so the result is 1. A ChangeRequestNode with ID 9 against a TaskNode with
        // ID 2 gives ranks 0 and 2, so the result is -1.
        if (rankA == rankB) {
            rankA = na.getItemID();
            rankB = nb.getItemID();
        }

        // Comparing rather than subtracting keeps the sign right even for IDs whose difference
        // would overflow int.
        if (rankA < rankB) {
            return -1;
        }
        else if (rankA > rankB) {
            return 1;
        }
        return 0;
    }

}
