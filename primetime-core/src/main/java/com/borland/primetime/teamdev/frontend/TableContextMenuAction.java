/*
 * Context menu action of the commit browser's file table for one selection group, chosen by index.
 * update sets its enabled state and menu text from how many rows that group has selected.
 * actionPerformed collects the selected file infos, saves a valid property page and starts an
 * ActionRunner, which later calls selectRows to restore the selection.
 */
package com.borland.primetime.teamdev.frontend;

import com.borland.primetime.actions.UpdateAction;
import com.borland.primetime.properties.PropertyPage;
import com.borland.primetime.teamdev.vcs.VCSFileInfo;
import com.borland.primetime.util.Strings;

import java.awt.event.ActionEvent;

class TableContextMenuAction extends UpdateAction {

  final VCSCommitBrowser browser;
  int index;

  /**
   * Clears the current selection, then selects every view row whose model element equals a
   * non-null entry of infos.
   */
  void selectRows(VCSFileInfo[] infos) {
    // remove selection
    int[] selRows = VCSCommitBrowser.fileTableOf(browser).getSelectedRows();
    for (int i = 0; i < selRows.length; i++)
      VCSCommitBrowser.fileTableOf(browser).removeRowSelectionInterval(selRows[i], selRows[i]);

    int rows = VCSCommitBrowser.fileTableOf(browser).getRowCount();
    for (int i = 0; i < rows; i++) {
      // View index i is mapped back to the model so that the element compared is the one shown on
      // that row.
      int uirow = VCSCommitBrowser.fileTableOf(browser).getTableSorter().getUnsortedRowIndex(i);
      VCSFileInfo fi = VCSCommitBrowser.tableModelOf(browser).getElementAt(uirow);
      for (int j = 0; j < infos.length; j++) {
        if (infos[j] != null && fi.equals(infos[j])) {
          VCSCommitBrowser.fileTableOf(browser).addRowSelectionInterval(i, i);
        }
      }
    }
  }

  /**
   * Converts the table's selected view rows to model rows through the sorter and returns their
   * elements in selection order.
   */
  private VCSFileInfo[] getSelectedInfos() {

    // map selected actionview rows into unsorted selected row indices
    int[] sel = VCSCommitBrowser.fileTableOf(browser).getSelectedRows();
    int[] ri = new int[sel.length];
    for (int i = 0; i < sel.length; i++) {
      ri[i] = VCSCommitBrowser.fileTableOf(browser).getTableSorter().getUnsortedRowIndex(sel[i]);
    }

    // map unsorted selected row index into VCSFileInfo objects
    VCSFileInfo[] infos = new VCSFileInfo[VCSCommitBrowser.fileTableOf(browser).getSelectedRows().length];
    for (int i = 0; i < infos.length; i++) {
      infos[i] = VCSCommitBrowser.tableModelOf(browser).getElementAt(ri[i]);
    }
    return infos;
  }

  public void actionPerformed(ActionEvent e) {

    // get selected infos
    VCSFileInfo[] infos = getSelectedInfos();

    PropertyPage page = VCSCommitBrowser.commitActionOf(browser).getPropertyPage();
    if (page != null && page.isPageValid())
      page.writeProperties();

    new ActionRunner(this, infos).start();
  }

  public void update(Object arg) {
    VCSCommitBrowser.SelectionGroup action = VCSCommitBrowser.selectionGroupsOf(browser)[index];
    String actionString = action.getActionString();
    int[] rows = action.getUnsortedSelectionRows();

    // With no selection the item is disabled and its text blanked; with one file the text uses the
    // file's name, and with several it uses a generic selected-files format.
    if (rows.length == 0) {
      setEnabled(false);
      setShortText("");
    } else if (rows.length == 1) {
      setEnabled(true);
      VCSFileInfo info = VCSCommitBrowser.tableModelOf(browser).getElementAt(rows[0]);
      // If the info or its url is null, the item is enabled but its text is left unchanged.
      if (info != null && info.getUrl() != null) {
        String name = info.getUrl().getName();
        // An action string that already contains a double quote is used as it stands, without
        // adding the file name.
        if (actionString.indexOf("\"") != -1) {
          setShortText(VCSCommitBrowser.formatMenuText(browser, actionString));
        } else {
          setShortText(VCSCommitBrowser.formatMenuText(browser,
              Strings.format(Res.actionOnFileMenuFormat, actionString, name)));
        }
      }
    } else {
      setEnabled(true);
      setShortText(VCSCommitBrowser.formatMenuText(browser,
          Strings.format(Res.actionOnSelectedFilesFormat, actionString)));
    }
  }


  public TableContextMenuAction(VCSCommitBrowser browser, int index) {
    super(Res.actionColumn, Res.actionMenuMnemonic.charAt(0), Res.actionColumn);
    this.browser = browser;
    this.index = index;
  }
}
