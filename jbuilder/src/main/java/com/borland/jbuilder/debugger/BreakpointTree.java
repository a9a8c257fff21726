/*
 * Shows a project's breakpoints as a tree. The constructor attaches a BreakpointTreeModel, allows
 * discontiguous selection and builds the nodes; getBreakpointTreeModel casts the model back for
 * later calls. Popup menus are built fresh on each request. The single-item popup holds the
 * parent's entries, five ways to add a breakpoint, and commands for all breakpoints at once. The
 * multi-select popup acts on the chosen breakpoints. Deletion goes through the model, and
 * double-clicking a line breakpoint opens its place in the source file.
 */
package com.borland.jbuilder.debugger;

import com.borland.primetime.actions.ActionGroup;
import com.borland.primetime.ide.BrowserIcons;

import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Debug tree containing the breakpoints.
 */

public class BreakpointTree extends DebugTree {

  /**
   * The cast relies on the constructor having installed a BreakpointTreeModel; a model of any
   * other type would throw ClassCastException here.
   */
  public BreakpointTreeModel getBreakpointTreeModel () {
    BreakpointTreeModel breakpointTreeModel = (BreakpointTreeModel) getModel();
    return breakpointTreeModel;
  }
  public BreakpointTree(BreakpointTreeModel breakpointTreeModel, int columns) {
    super(columns);

    setDebugTreeModel(breakpointTreeModel);
    // Discontiguous selection lets several unrelated breakpoints be picked together, which the
    // multi-select popup then acts on.
    getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

    // Runs only after the model and selection mode are in place.
    rebuild();
  }

  /**
   * Each call returns new groups. The parent's group, when it is not null, is nested first as a
   * single entry, followed by the add-breakpoint group and then the all-breakpoints group.
   */
  public ActionGroup getPopupActionGroup() {
    ActionGroup popupActionGroup = new ActionGroup();
    ActionGroup debugPopupActionGroup = super.getPopupActionGroup();
    if (debugPopupActionGroup != null)
      popupActionGroup.add(debugPopupActionGroup);

    ActionGroup addBreakpointActionGroup = new ActionGroup();
    addBreakpointActionGroup.add(
        new AddLineBreakpointMenuAction(this, 0, Res.addLineBreakpointText, '\0', Res.addLineBreakpointDescription, BrowserIcons.ICON_ADDBREAKPOINT));
    addBreakpointActionGroup.add(
        new AddExceptionBreakpointMenuAction(this, 3, Res.addExceptionBreakpointText, '\0', Res.addExceptionBreakpointDescription, BrowserIcons.ICON_ADDBREAKPOINT));
    addBreakpointActionGroup.add(
        new AddClassBreakpointMenuAction(this, 3, Res.addClassBreakpointText, '\0', Res.addClassBreakpointMenuDescription, BrowserIcons.ICON_ADDBREAKPOINT));
    addBreakpointActionGroup.add(
        new AddMethodBreakpointMenuAction(this, 3, Res.addMethodBreakpointText, '\0', Res.addMethodBreakpointDescription, BrowserIcons.ICON_ADDBREAKPOINT));
    addBreakpointActionGroup.add(
        new AddCrossProcessBreakpointMenuAction(this, 3, Res.addCrossProcessBreakpointText, '\0', Res.addCrossProcessBreakpointDescription, BrowserIcons.ICON_ADDBREAKPOINT));
    popupActionGroup.add(addBreakpointActionGroup);

    ActionGroup toggleBreakpointActionGroup = new ActionGroup();
    // These three act on every breakpoint, not just the selected ones.
    toggleBreakpointActionGroup.add(
        new DisableAllBreakpointsAction(this, 0, Res.disableAllBreakpointsText, '\0', Res.disableAllBreakpointsDescription, BrowserIcons.ICON_DISABLE_ALL_BREAKPOINTS));
    toggleBreakpointActionGroup.add(
        new EnableAllBreakpointsAction(this, 0, Res.enableAllBreakpointsText, '\0', Res.enableAllBreakpointsDescription, BrowserIcons.ICON_ENABLE_ALL_BREAKPOINTS));
    toggleBreakpointActionGroup.add(
        new RemoveAllBreakpointsAction(this, 0, Res.removeAllBreakpointsText, '\0', Res.removeAllBreakpointsDescription, BrowserIcons.ICON_REMOVE_ALL_BREAKPOINTS));
    popupActionGroup.add(toggleBreakpointActionGroup);

    return popupActionGroup;
  }

  /**
   * Order in the menu: remove, clear, the false-flagged EnableBreakpointsAction, the true-flagged
   * one, then properties.
   */
  public ActionGroup getMultiSelectPopupActionGroup(DebugJavaProcessTracker tracker, DebugTree tree) {
    ActionGroup multiSelectPopupActionGroup = new ActionGroup();
    multiSelectPopupActionGroup.add(
        new RemoveBreakpointAction(tracker, this, getBreakpointTreeModel().getProject(), Res.removeBreakpointText, Res.removeBreakpointDescription));
    multiSelectPopupActionGroup.add(
        new ClearBreakpointAction(tracker, this, getBreakpointTreeModel().getProject(), Res.clearBreakpointText, Res.clearBreakpointDescription));
    multiSelectPopupActionGroup.add(
        new EnableBreakpointsAction(this, false));
    multiSelectPopupActionGroup.add(
        new EnableBreakpointsAction(this, true));
    multiSelectPopupActionGroup.add(
        new ShowBreakpointPropertiesAction(this, 0, Res.breakpointPropertiesText, '\0', Res.breakpointPropertiesDescription));
    return multiSelectPopupActionGroup;
  }

  /**
   * A null node or one that is not a BreakpointTreeNode is ignored, and a breakpoint node that
   * reports itself not removable stays in the model.
   */
  public void deleteItem(DebugTreeNode node) {
    if (node != null && node instanceof BreakpointTreeNode) {
      BreakpointTreeNode breakpointTreeNode = (BreakpointTreeNode) node;
      if (node.isRemovable())
        getBreakpointTreeModel().deleteBreakpoint(breakpointTreeNode);
    }
  }

  /**
   * Only the tooltip texts of the inherited delete action are set here; its behaviour comes from
   * deleteItem.
   */
  public void initializeDeleteAction () {
      getDeleteAction().putValue(AbstractAction.SHORT_DESCRIPTION, Res.deleteBreakpointShortDescription);
      getDeleteAction().putValue(AbstractAction.LONG_DESCRIPTION, Res.deleteBreakpointLongDescription);
  }

  public void mouseDoubleClicked(MouseEvent e) {
    // getPathForLocation gives null when the click misses every row, so the null check keeps a
    // click on empty space from throwing.
    TreePath treePath = getPathForLocation(e.getX(), e.getY());
    Object selectedNode = treePath == null ? null : treePath.getLastPathComponent();
    // Only line breakpoints react to a double-click; other breakpoint kinds have no file position
    // to jump to here.
    if (selectedNode != null && selectedNode instanceof LineBreakpointTreeNode) {
      LineBreakpointTreeNode lineBreakpoint = (LineBreakpointTreeNode) selectedNode;
      lineBreakpoint.goToBreakpointInFile();
    }
  }

  /**
   * Title and icon shown for this view.
   */
  public String getTitle() { return Res.breakpointsTitle; }
  public Icon getIcon() { return BrowserIcons.ICON_ATBREAKPOINT; }

} //end class BreakpointTree
