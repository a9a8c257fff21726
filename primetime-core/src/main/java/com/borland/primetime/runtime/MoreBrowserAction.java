/*
 * Wraps the actions of an ActionGroup past a given count into one extra action that opens a dialog
 * listing actions to pick from. fixupRunConfiguration trims the group to its first nMax actions
 * and appends a MoreBrowserAction holding the full original list and default index. When setState
 * gets true, it finds the Browser for the node, optionally narrows the list to enabled
 * BrowserActions, shows a MoreWindowDialog, and runs the chosen BrowserAction against that
 * browser. The dialog takes its labels and icons from each BrowserAction.
 */
package com.borland.primetime.runtime;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.actions.StateAction;
import com.borland.primetime.ide.AbstractSelectWindowDialog;
import com.borland.primetime.ide.Browser;
import com.borland.primetime.ide.BrowserAction;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * A StateAction which is used to show a modal dialog with a list of BrowserActions to be
 * executed upon seleting an item in the dialog.
 */
public class MoreBrowserAction extends StateAction {

    /**
     * As passed by fixupRunConfiguration this is the group's whole original list, including the
     * actions still shown in the group.
     */
    private Action actions[];

    private String dialogTitle;
    private String dialogSubtitle;
    private char mnemonic;
    /**
     * Position in actions of the preselected entry, or -1 for none; it indexes the unfiltered
     * list, not the filtered one.
     */
    private int defaultIndex;
    private boolean filterEnabled;

    public void setState(Object node, boolean state) {
        if (state) {
            Browser browser = Browser.findBrowser(node);
            if (browser != null) {

                // The filtered list is built for this showing only, so an action disabled now is
                // offered again once it is enabled.
                Action shown[] = actions;
                if (filterEnabled) {
                    // filter out disabled actions
                    ArrayList filteredActions = new ArrayList();
                    for (int i = 0; i < actions.length; i++) {
                        if (actions[i] instanceof BrowserAction) {
                            BrowserAction ba = (BrowserAction) actions[i];
                            // update refreshes the enabled state for this browser before it is
                            // tested; actions that are not BrowserActions never reach the filtered
                            // list.
                            ba.update(browser);
                            if (ba.isEnabled()) {
                                filteredActions.add(ba);

                                // These setters change the action objects themselves, which
                                // fixupRunConfiguration also leaves in the group, so the new texts
                                // outlast the dialog.
                                ba.setLongText("");
                                ba.setShortText(ba.getAltShortText());
                            }
                        }
                    }
                    shown = (Action []) filteredActions.toArray(
                        new Action [filteredActions.size()]);
                }

                // With defaultIndex -1 the first shown action is preselected, or nothing when the
                // shown list is empty.
                MoreWindowDialog mwd = new MoreWindowDialog(
                    browser,
                    dialogTitle,
                    dialogSubtitle,
                    mnemonic,
                    shown,
                    defaultIndex != -1 ? actions[defaultIndex] : (shown.length > 0 ? shown[0] : null),
                    0);

                mwd.show();

                // The instanceof test also passes over a null result, so nothing runs unless a
                // BrowserAction was chosen.
                Action a = mwd.getSelectedNode();
                if (a instanceof BrowserAction) {
                    ((BrowserAction) a).actionPerformed(browser);
                }
            }
        }
    }

    /**
     * Always false: the action keeps no on/off state and only acts when set to true.
     */
    public boolean getState(Object node) {
        return false;
    }

    public MoreBrowserAction(Action actions[], int defaultIndex,
        String shortText,
        String dialogTitle, String dialogSubtitle,
        char mnemonic, boolean filterEnabled) {

        this.actions = actions;
        this.defaultIndex = defaultIndex;
        this.dialogTitle = dialogTitle;
        this.dialogSubtitle = dialogSubtitle;
        this.mnemonic = mnemonic;
        this.filterEnabled = filterEnabled;

        setShortText(shortText);
    }

    public static void fixupRunConfiguration(ActionGroup ag, int nMax, boolean filterEnabled) {
        Action oldActions[] = ag.getActions();
        int oldDefault = ag.getDefaultAction();

        ag.removeAll();

        // nMax must not exceed the group's action count, or oldActions[i] throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nMax; i++) {
            ag.add(oldActions[i]);
        }

        if (oldDefault != -1) {
            // Example: with five actions, nMax 3 and default 4, the group keeps actions 0 to 2
            // with no default, while the appended action still gets 4 and preselects that action
            // in its dialog.
            if (oldDefault < nMax) {
                ag.setDefaultAction(oldDefault);
            } else {
                ag.setDefaultAction(-1);
            }
        }

        ag.add(
            new MoreBrowserAction(oldActions, oldDefault, Res.shortText,
            Res.dialogTitle, Res.dialogSubtitle, Res.mnemonicText.charAt(0),
            filterEnabled));
    }

    public static void fixupRunConfiguration(ActionGroup ag, int nMax) {
        fixupRunConfiguration(ag, nMax, false);
    }

    private class MoreWindowDialog extends AbstractSelectWindowDialog {

        public MoreWindowDialog(Component component, String dialogTitle,
            String dialogSubtitle, char mnemonic, Action nodes[],
            Action defaultNode, int flags) {
            super(component, dialogTitle, dialogSubtitle, mnemonic, true, nodes,
                defaultNode, flags, false);
        }

        public String getLongText(Object node) {
            if (node instanceof BrowserAction) {
                String longText = ((BrowserAction) node).getLongText();
                return longText == null ? "" : longText;
            }
            return "";
        }

        public String getShortText(Object node) {
            if (node instanceof BrowserAction) {
                return ((BrowserAction) node).getShortText();
            }
            return "";
        }

        public Icon getIcon(Object node) {

            if (node instanceof BrowserAction) {
                Icon icon = ((BrowserAction) node).getSmallIcon();
                return icon;
            }
            return null;
        }

        /**
         * Example: a preferred 180 by 600 on a 1024 by 768 screen becomes 250 by 600; the screen
         * cap is applied last, so on a screen under 290 pixels wide it wins over the 250 minimum.
         */
        public Dimension     getPreferredSize () {
            // enforce a minimum dialog size
            Dimension d = super.getPreferredSize();
            d.width = Math.max(250,d.width);
            d.height = Math.max(200,d.height);
            //also set max rel. screen size;
            Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
            d.width = Math.min(sd.width-40,d.width);
            d.height = Math.min(sd.height-40,d.height);
            return d;
        }
        public Action[] getSelectedNodes() {
            return (Action[])(super.getSelectedElements());
        }
        public Action getSelectedNode() {
            return (Action)(super.getSelectedElement());
        }

    }
}
