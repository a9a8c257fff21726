package com.borland.primetime.ide;

import com.borland.primetime.help.PrimetimeHelp;
import com.borland.primetime.node.Node;
import com.borland.primetime.node.Project;
import com.borland.primetime.ui.ListSupplierPane;
import com.borland.primetime.util.RegularExpression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Action that brings up a list to allow one to switch the
 * active node in the browser.
 */
 
public class SwitchNodeAction extends BrowserAction {
  private static final String actionTitle;

  static {
    {
      // Must be set before ACTION_SwitchNode is built, because the constructor reads it.
      actionTitle = Res.switchNodeText;
    }
  }

  /**
   * Shows the list of open nodes and makes the one selected by the user
   * the active node.
   * @param browser The current browser window
   */
  public void actionPerformed(Browser browser) {
      Object[] selectedElements = ListSupplierPane.showListSupplierDialog(
          browser, new BufferListSupplier(browser), false,
          Res.switchNodeTitle, Res.switchNodeSearchLabel, Res.switchNodeSearchMnemonic.charAt(0),
          Res.openNodeListLabel, Res.openNodeListMnemonic.charAt(0),
          PrimetimeHelp.TOPIC_DSwitchBuffer, "SwitchWindowDialog");

    // An empty selection does nothing. Otherwise only the first selected name is used.
    if (selectedElements.length == 0)
      return;

    String selectedElement = (String) selectedElements[0];

    // find the node with the selected name and switch to it
    Node selectedNode = null;
    Project activeProject = browser.getActiveProject();
    Node[] nodes = browser.getOpenNodes(activeProject);
    // Matches by display name across the active project's open nodes. When names repeat, the last match wins.
    for (int i = 0; i < nodes.length; ++i) {
      if (selectedElement.equals(nodes[i].getDisplayName()))
        selectedNode = nodes[i];
    }

    if (selectedNode != null) {
      try {
        browser.setActiveNode(selectedNode, true);
      }
      catch (Exception exception) {
        exception.printStackTrace();
      }
    }
  }

  /**
   * Sets the short text, prefixed with the mnemonic if there is one.
   * @param browser The current browser window.
   */
  public void update(Browser browser) {
    // With a mnemonic '1' the text becomes "1 " followed by the title.
    char mnemonic = getMnemonic();
    if (mnemonic != 0)
      setShortText(mnemonic + "" + " " + actionTitle);
    else
      setShortText(actionTitle);
  }

  private SwitchNodeAction() {
    super(actionTitle, (char) 0, Res.switchNodeDescription, null, Res.switchNodeAltText);
    super.putValue("Name", NAME);
  }

  /**
   * Must stay after the static block that sets actionTitle. NAME is a constant, so its later
   * position does not matter.
   */
  public static final BrowserAction ACTION_SwitchNode = new SwitchNodeAction();

  public static final String NAME = "switch-to-buffer";

  private class BufferListSupplier implements ListSupplierPane.ListSupplier {
    private Browser browser;
    private List bufferNames;

    public BufferListSupplier(Browser browser) {
      this.browser = browser;
    }

    public Object getPrototypeItem() {
      return null;
    }

    public Object getDefaultSelection() {
      return null;
    }

    /**
     * Requires loadListRepository to have run, since bufferNames is null until then. The filter is
     * trimmed and gets a trailing "*", so "Foo" matches every name starting with "Foo".
     */
    public List getList(String filter) {
      filter = filter.trim();
      ArrayList returnList = new ArrayList(bufferNames.size());
      if (!filter.endsWith("*"))
        filter += "*";
      RegularExpression bufferMatch = new RegularExpression(filter, false);
      for(Iterator it=bufferNames.iterator(); it.hasNext();){
        String bufferName = (String)it.next();
        if (bufferMatch.exactMatch(bufferName))
          returnList.add(bufferName);
      }
      return returnList;
    }

    public void loadListRepository() {
      Project activeProject = browser.getActiveProject();
      // Only the active project's open nodes are listed.
      Node[] nodes = browser.getOpenNodes(activeProject);
      bufferNames = new ArrayList(nodes.length);
      for (int i = 0; i < nodes.length; ++i)
        bufferNames.add(nodes[i].getDisplayName());
      // Plain String order, which is case-sensitive.
      Collections.sort(bufferNames);
    }
  }

} // class SwitchNodeAction
