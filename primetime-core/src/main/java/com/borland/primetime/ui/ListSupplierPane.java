/*
 * Provides a pane with a search field over a filtered list, usually shown in a modal picker
 * dialog. setListSupplier starts a low-priority thread that runs loadList, which shows a loading
 * placeholder, blocks in the supplier's loadListRepository, and then refreshes the list on the
 * event thread and marks it loaded. From then on each search-field edit calls refreshList, which
 * asks the supplier for matching items and preselects one. validateDialog lets the dialog's OK
 * through only after loading and with a selection. showListSupplierDialog wires the pane into a
 * BasicDialog, may cycle the dialog title while loading, and returns the selection once the dialog
 * closes.
 */
package com.borland.primetime.ui;

import com.borland.primetime.help.HelpTopic;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Implements DialogValidator so that showListSupplierDialog can register the pane with its dialog
 * through addDialogValidator.
 */
public class ListSupplierPane extends JPanel implements DialogValidator {
  private Clipboard clipboard;
  private JPopupMenu popupMenu;
  private static final String ACTION_COPY = "copy";
  private static final String ACTION_COPY_ALL = "copyAll";
  /**
   * A one-element list holding the loading message, shared by all panes; loadList shows it while
   * the supplier's data is still being loaded.
   */
  private static final ArrayList loadingPlaceholder;
  private static final String loadingMessage;

  /**
   * Holds the rows the JList displays; its whole contents are replaced on each refresh.
   */
  private BlockUpdateListModel model;

  static {
    loadingMessage = Res.loadingMessage;
    loadingPlaceholder = new ArrayList(1);
    loadingPlaceholder.add(loadingMessage);
    // clipboardOwner is declared further down with no initializer, so this assignment is the value
    // it keeps.
    clipboardOwner = new ClipboardObserver();
  }

  final JList list;
  final JScrollPane listScrollPane;
  final JLabel listLabel;
  final JTextField searchField;
  final JLabel searchLabel;

  final GridBagLayout layout = new GridBagLayout();

  private DocumentListener documentListener;

  /**
   * Set by startListLoadThread and set back to null at the end of loadList; cancelListLoading
   * interrupts it only while it is still alive.
   */
  private Thread listLoadThread;

  /**
   * False until the first real refresh after loading; search edits and dialog validation are
   * ignored while it is false.
   */
  private boolean listLoaded;

  /**
   * An empty result or a supplier default that matches no row leaves no selection, so OK stays
   * refused.
   */
  public boolean validateDialog() {
    return listLoaded && getSelectedItem() != null;
  }

  /**
   * Called for keys pressed in the search field, so the user can move the list selection without
   * leaving the field; all other keys are ignored here.
   */
  public void dispatchKeyEvent(KeyEvent keyEvent) {
    switch (keyEvent.getKeyCode()) {
      case KeyEvent.VK_PAGE_DOWN:
      case KeyEvent.VK_PAGE_UP:
      case KeyEvent.VK_UP:
      case KeyEvent.VK_DOWN:
        list.dispatchEvent(keyEvent);
    }
  }

  /**
   * Replaces its contents as one block: a single removed event for the old rows and a single added
   * event for the new ones, not one event per item.
   */
  private class BlockUpdateListModel extends AbstractListModel {
    List items;

    public Object getElementAt(int index) {
      return items.get(index);
    }

    public int getSize() {
      return items.size();
    }

    public void removeAllElements() {
      final int size = items.size();
      items.clear();
      // With no old rows there is nothing to report, and firing would give the invalid range 0 to
      // -1.
      if (size > 0)
        fireIntervalRemoved(this, 0, size - 1);
    }

    /**
     * Example: replacing 5 rows with 3 fires a removal of 0..4 and then an addition of 0..2. A
     * non-null prototype makes the JList size every cell from that one value; null keeps the
     * prototype already set.
     */
    public void setList(List subList, Object largestPrototype) {
      final int newSize = subList.size();
      removeAllElements();
      if (largestPrototype != null)
        list.setPrototypeCellValue(largestPrototype);
      items.addAll(subList);
      if (newSize > 0)
        fireIntervalAdded(this, 0, newSize - 1);
    }

    private BlockUpdateListModel() {
      items = new ArrayList(0);
    }
  }

  /**
   * Runs on the event thread and reads the search text at the time it runs. A non-null supplier
   * default is selected and scrolled into view; otherwise the first row is selected when there is
   * one.
   */
  private void refreshList() {
    List newList = listSupplier.getList(searchField.getText());
    Object prototype = listSupplier.getPrototypeItem();
    model.setList(newList, prototype);
    Object preselectElement = listSupplier.getDefaultSelection();
    if (preselectElement != null) {
      list.setSelectedValue(preselectElement, true);
    } else if (model.getSize() > 0) {
      list.setSelectedIndex(0);
    }
  }

  /**
   * Edits made during loading are not lost, because the refresh at the end of loadList reads the
   * current search text.
   */
  private void refreshIfLoaded() {
    if (!listLoaded)
      return;
    refreshList();
  }

  /**
   * Static entry point for the search field's document listener.
   */
  private static void onDocumentChanged(ListSupplierPane listSupplierPane) {
    listSupplierPane.refreshIfLoaded();
  }

  private static ClipboardOwner clipboardOwner;

  /**
   * Passed as the owner on each copy; it takes no action when other contents replace the copied
   * text.
   */
  protected static class ClipboardObserver implements ClipboardOwner{
    public void lostOwnership(
        Clipboard clipboard,
        Transferable contents) {
      ;
    }
  }

  /**
   * Cycles the dialog title through the given messages while the list is
   * still loading, and restores the original title once the list is enabled.
   */
  private class WhinerTimer implements ActionListener {
    /**
     * Fires first after 2000 ms; after the first message is shown, the delay between firings
     * becomes 1000 ms.
     */
    private Timer timer;

    private int tickCount;

    private BasicDialog dialog;

    private String[] messages;

    private String originalTitle;

    private WhinerTimer(BasicDialog dialog, String[] messages) {
      // Starts at -1 so the first tick's increment selects messages[0].
      tickCount = -1;
      timer = new Timer(2000, this);
      this.messages = messages;
      this.dialog = dialog;
      originalTitle = dialog.getTitle();
    }

    /**
     * Example with two messages: at about 2 s the title shows messages[0], at about 3 s
     * messages[1], and after that a fixed text. Once the list is enabled, the timer stops, the
     * original title returns and both references are dropped.
     */
    private void tick() {
      ++tickCount;
      if (list.isEnabled()) {
        stop();
        dialog.setTitle(originalTitle);
        timer = null;
        whinerTimer = null;
      } else if (tickCount < messages.length) {
        dialog.setTitle(messages[tickCount]);
        timer.setDelay(1000);
      } else {
        dialog.setTitle("Damn ......... just go for a coffee");
      }
    }

    public void stop() {
      timer.stop();
    }

    public void start() {
      timer.start();
    }

    public void actionPerformed(ActionEvent e) {
      tick();
    }
  }

  /**
   * Set only when showListSupplierDialog receives at least one message; the timer clears it itself
   * when it finishes.
   */
  private WhinerTimer whinerTimer;

  private void startWhinerTimer(BasicDialog dialog, String[] messages) {
    whinerTimer = new WhinerTimer(dialog, messages);
    whinerTimer.start();
  }

  /**
   * Shows a modal dialog with a search field and a list whose contents are
   * provided by the given ListSupplier. The other overloads are convenience
   * methods.
   * @param parent
   * @param listSupplier
   * @param multiselection
   * @param title
   * @param searchLabelText
   * @param searchLabelMnemonic
   * @param listLabelText
   * @param listLabelMnemonic
   * @param helpTopic
   * @param boundPropertyName
   * @param suggestedValue
   * @param messages
   * @return the selected items, or an empty array if the dialog was not
   * confirmed.
   */
  public static Object[] showListSupplierDialog(
      Component parent,
      ListSupplier listSupplier,
      boolean multiselection,
      String title,
      String searchLabelText,
      char searchLabelMnemonic,
      String listLabelText,
      char listLabelMnemonic,
      HelpTopic helpTopic,
      String boundPropertyName,
      String suggestedValue,
      String[] messages) {
    BasicDialog dialog;
    ListSupplierPane listSupplierPane;
    listSupplierPane = new ListSupplierPane();
    if (searchLabelText != null) {
      listSupplierPane.searchLabel.setText(searchLabelText);
      listSupplierPane.searchLabel.setDisplayedMnemonic(searchLabelMnemonic);
    }
    if (listLabelText != null) {
      listSupplierPane.listLabel.setText(listLabelText);
      listSupplierPane.listLabel.setDisplayedMnemonic(listLabelMnemonic);
    }
    // Loading begins here on its own thread, before the dialog is built or shown.
    listSupplierPane.setListSupplier(listSupplier);
    listSupplierPane.setSelectionMode(
        multiselection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION :
                               ListSelectionModel.SINGLE_SELECTION);
    dialog = new BasicDialog(parent, title, true);
    dialog.setCancelButton();
    dialog.setMainContentComponent(listSupplierPane, new Insets(6, 6, 6, 6));
    if (helpTopic != null) {
      dialog.setHelpButton(helpTopic);
    }
    dialog.addDialogValidator(listSupplierPane);
    // messages must not be null; the shorter overloads pass an empty array, which starts no timer.
    if (0 < messages.length) {
      listSupplierPane.startWhinerTimer(dialog, messages);
    }
    if (null != boundPropertyName) {
      dialog.setBoundPropertyName(boundPropertyName);
    }
    setupMouseDoubleClickListener(dialog, listSupplierPane);
    // Setting the text fires the document listener; before loading ends the refresh is skipped,
    // and the final refresh of loadList uses this text.
    if ((suggestedValue != null) && suggestedValue.length() > 0) {
      listSupplierPane.searchField.setText(suggestedValue);
    }

    // Blocks until the modal dialog is closed.
    dialog.show();
    dialog.dispose();
    // Stops a load still running after close; whether loadListRepository ends early depends on how
    // the supplier handles the interrupt.
    listSupplierPane.cancelListLoading();
    Object[] result = null;
    if (dialog.ifClickedOk()) {
      // Read after dispose; the list keeps its selection, so the confirmed items are still
      // available.
      result = listSupplierPane.getSelectedItems();
    } else {
      result = new Object[0];
    }
    return result;
  }

  /**
   * @see ListSupplierPane#showListSupplierDialog
   */
  public static Object[] showListSupplierDialog(
      Component parent,
      ListSupplier listSupplier,
      boolean multiselection,
      String title,
      String searchLabelText,
      char searchLabelMnemonic,
      String listLabelText,
      char listLabelMnemonic,
      HelpTopic helpTopic,
      String boundPropertyName,
      String[] messages) {
    // An empty suggested value fails the length check, so the search field is left as it is.
    return showListSupplierDialog(
        parent,
        listSupplier,
        multiselection,
        title,
        searchLabelText,
        searchLabelMnemonic,
        listLabelText,
        listLabelMnemonic,
        helpTopic,
        boundPropertyName,
        "",
        messages);
  }

  /**
   * @see ListSupplierPane#showListSupplierDialog
   */
  public static Object[] showListSupplierDialog(
      Component parent,
      ListSupplier listSupplier,
      boolean multiselection,
      String title,
      String searchLabelText,
      char searchLabelMnemonic,
      String listLabelText,
      char listLabelMnemonic,
      HelpTopic helpTopic,
      String boundPropertyName) {
    // An empty message array means no title cycling.
    return showListSupplierDialog(
          parent,
          listSupplier,
          multiselection,
          title,
          searchLabelText,
          searchLabelMnemonic,
          listLabelText,
          listLabelMnemonic,
          helpTopic,
          boundPropertyName,
          new String[0]);
  }

  /**
   * @see ListSupplierPane#showListSupplierDialog
   */
  public static Object[] showListSupplierDialog(
      Component parent,
      ListSupplier listSupplier,
      boolean multiselection,
      String title,
      String searchLabelText,
      char searchLabelMnemonic,
      String listLabelText,
      char listLabelMnemonic,
      HelpTopic helpTopic) {
    // A null bound property name means the dialog's bound property is not set.
    return showListSupplierDialog(
          parent,
          listSupplier,
          multiselection,
          title,
          searchLabelText,
          searchLabelMnemonic,
          listLabelText,
          listLabelMnemonic,
          helpTopic,
          null);
  }

  /**
   * Adds a mouse listener to the pane's list that validates and closes the
   * dialog on a double click.
   *
   * @param dialog
   * @param listSupplierPane
   */
  public static void setupMouseDoubleClickListener(BasicDialog dialog,
      final ListSupplierPane listSupplierPane) {
    // Reacts on the second press of a double click, before the button is released.
    listSupplierPane.list.addMouseListener(new MouseAdapter() {
      private final BasicDialog targetDialog;

      {
        targetDialog = dialog;
      }

      public void mousePressed(MouseEvent evt) {
        if (evt.getClickCount() == 2)
          targetDialog.validateAndClose();
      }
    });
  }

  /**
   * loadListRepository runs once on the loader thread before anything else is asked for; getList,
   * getDefaultSelection and getPrototypeItem are then called on the event thread from refreshList.
   * A null default selects the first row, and a null prototype keeps the current one.
   */
  public interface ListSupplier {
    /**
     * Returns the items matching the text in the search field.
     *
     * @param substring
     * @return list of matching items
     */
    List getList(String substring);

    /**
     * Loads the data used by getList. Called from a background thread.
     */
    void loadListRepository();

    Object getDefaultSelection();
    Object getPrototypeItem();
  }

  /**
   * After this, search edits no longer refresh the list.
   */
  public void removeDocumentListenerForMemoryLeakBug() {
    searchField.getDocument().removeDocumentListener(documentListener);
  }
  
  /**
   * Does nothing once loading has finished, because loadList clears listLoadThread when it ends.
   */
  public void cancelListLoading() {
    if (listLoadThread != null && listLoadThread.isAlive()) {
      listLoadThread.interrupt();
    }
  }

  /**
   * Runs on the load thread. While the placeholder shows and loadListRepository blocks, the list
   * stays disabled and listLoaded stays false, so search edits and OK are ignored. Enabling the
   * list is what ends the title cycling. listLoaded is set only after the first real refresh. The
   * list and its model are changed on the event thread, as Swing requires.
   */
  public void loadList() {
    listLoaded = false;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        list.setEnabled(false);
        model.setList(loadingPlaceholder, null);
      }
    });
    // Blocks the calling thread, which is the loader thread when started through setListSupplier.
    listSupplier.loadListRepository();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        model.removeAllElements();
        list.setEnabled(true);
        refreshList();
        listLoaded = true;
      }
    });
    listLoadThread = null;
  }

  public boolean isListLoaded() {
    return listLoaded;
  }

  /**
   * Returns the selected values in ascending row order, or an empty array when nothing is
   * selected.
   */
  public Object[] getSelectedItems() {
    return list.getSelectedValues();
  }

  public Object getSelectedItem() {
    return list.getSelectedValue();
  }
  
  public String getText() {
    return searchField.getText();
  }

  /**
   * text must not be null, since its length is read to put the caret at the end.
   */
  public void setText(String text) {
    searchField.setText(text);
    searchField.setCaretPosition(text.length());
  }

  public int getSelectionMode() {
    return list.getSelectionMode();
  }
  public void setSelectionMode(int selectionMode) {
    list.setSelectionMode(selectionMode);
  }

  public ListSupplier getListSupplier() {
    return listSupplier;
  }

  /**
   * Minimum priority keeps the blocking load from competing much with the event thread.
   */
  private void startListLoadThread() {
    listLoadThread = new Thread() {
      private final ListSupplierPane listSupplierPane;

      {
        listSupplierPane = ListSupplierPane.this;
      }

      public void run() {
        listSupplierPane.loadList();
      }
    };
    listLoadThread.setPriority(Thread.MIN_PRIORITY);
    listLoadThread.start();
  }

  /**
   * With load false no thread starts and listLoaded stays false, so searches and OK stay ignored
   * until loadList runs.
   */
  public void setListSupplier(ListSupplier listSupplier, boolean load) {
    this.listSupplier = listSupplier;
    if (load)
      startListLoadThread();
  }

  public void setListSupplier(ListSupplier listSupplier) {
    setListSupplier(listSupplier, true);
  }

  public JList getList() {
    return list;
  }

  public JLabel getListLabel() {
    return listLabel;
  }

  public JLabel getSearchLabel() {
    return searchLabel;
  }

  public JTextField getSearchField() {
    return searchField;
  }

  public void requestSearchTextFocus() {
    searchField.requestFocus();
  }

  public void setSearchLabelText(String text) {
    searchLabel.setText(text);
  }

  private ListSupplier listSupplier;

  public void requestFocus() {
    searchField.requestFocus();
  }

  /**
   * Copy-all is added only if the list's selection mode at the time this runs is not single
   * selection; it selects every row and then copies.
   */
  private void createPopupMenu() {
    JMenuItem action = new JMenuItem(Res.copyListItem);
    action.addActionListener(new ActionListener() {
      private final ListSupplierPane listSupplierPane;

      {
        listSupplierPane = ListSupplierPane.this;
      }

      public void actionPerformed(ActionEvent evt) {
        listSupplierPane.copy();
      }
    });
    popupMenu.add(action);

    if (list.getSelectionMode() != ListSelectionModel.SINGLE_SELECTION) {
      action = new JMenuItem(Res.copyAllListItem);
      action.addActionListener(new ActionListener() {
        private final ListSupplierPane listSupplierPane;

        {
          listSupplierPane = ListSupplierPane.this;
        }

        public void actionPerformed(ActionEvent evt) {
          listSupplierPane.list.setSelectionInterval(0,
              listSupplierPane.list.getModel().getSize() - 1);
          listSupplierPane.copy();
        }
      });
      popupMenu.add(action);
    }

    PopupListener popupListener = new PopupListener();
    list.addMouseListener(popupListener);
    list.setToolTipText(Res.contextMenuCopyTip);
  }

  /**
   * Checks for the popup trigger on both press and release, because platforms differ in which of
   * the two events is the trigger.
   */
  class PopupListener extends MouseAdapter {
    private final ListSupplierPane listSupplierPane;
    private void showPopupIfTriggered(MouseEvent me) {
      if (me.isPopupTrigger()) {
        getPopupMenu(listSupplierPane).show(me.getComponent(),
            me.getX(), me.getY());
      }
    }
    PopupListener() {
      super();
      listSupplierPane = ListSupplierPane.this;
    }
    public void mousePressed(MouseEvent me) {
      showPopupIfTriggered(me);
    }
    public void mouseReleased(MouseEvent me) {
      showPopupIfTriggered(me);
    }
  }

  static JPopupMenu getPopupMenu(ListSupplierPane pane) {
    return pane.popupMenu;
  }

  /**
   * Joins the selected rows' string forms in row order with newlines, with no trailing newline;
   * for example, rows "a" and "c" give "a\nc". With nothing selected, an empty string is copied.
   */
  public void copy() {
    StringBuffer newString = new StringBuffer();
    int[] indices = list.getSelectedIndices();
    for (int index = 0; index < indices.length; index++) {
      if (index != 0) {
        newString.append('\n');
      }
      newString.append(list.getModel().getElementAt(indices[index]));
    }
    clipboard.setContents(new StringSelection(newString.toString()),
        clipboardOwner);
  }

  /**
   * Row 0 holds the search label and a field that stretches across; row 1 holds the list label
   * spanning both columns; row 2 holds the scroll pane, which takes all extra space. Each mnemonic
   * is the first character of its resource string.
   */
  private void initLayout() throws Exception {

    searchLabel.setDisplayedMnemonic(Res.searchForMnemonic.charAt(0));
    searchLabel.setLabelFor(searchField);
    searchLabel.setText(Res.searchForLabel);
    searchLabel.setFocusable(false);
    setLayout(layout);
    listLabel.setDisplayedMnemonic(Res.matchingListMnemonic.charAt(0));
    listLabel.setLabelFor(list);
    listLabel.setText(Res.matchingListLabel);
    list.setModel(model);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setPreferredSize(new Dimension(340, 300));
    searchField.addKeyListener(new KeyAdapter() {
      private final ListSupplierPane listSupplierPane;

      {
        listSupplierPane = ListSupplierPane.this;
      }

      public void keyPressed(KeyEvent keyEvent) {
        listSupplierPane.dispatchKeyEvent(keyEvent);
      }
    });
    add(searchField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    add(searchLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0,
        0, 6), 0, 0));
    add(listLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
        6, 0, 1, 0), 0, 0));
    add(listScrollPane, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0,
        0, 0), 0, 0));
    listScrollPane.getViewport().add(list, null);

    createPopupMenu();
    // Typing with Control held copies the current selection.
    list.addKeyListener(new KeyAdapter() {
      private final ListSupplierPane listSupplierPane;

      {
        listSupplierPane = ListSupplierPane.this;
      }

      public void keyTyped(KeyEvent keyEvent) {
        if (keyEvent.isControlDown()) {
          listSupplierPane.copy();
        }
      }
    });
  }

  /**
   * Loading starts at once, on a new thread.
   */
  public ListSupplierPane(ListSupplier listSupplier) {
    this();
    setListSupplier(listSupplier);
  }

  /**
   * If setup inside the try fails, the exception is printed and a partly set-up pane is still
   * returned.
   */
  public ListSupplierPane() {
    searchLabel = new JLabel();
    searchField = new JTextField();
    listLabel = new JLabel();
    listScrollPane = new JScrollPane();
    list = new JList();
    model = new BlockUpdateListModel();
    popupMenu = new JPopupMenu();
    clipboard = getToolkit().getSystemClipboard();
    listLoaded = false;
    try {
      initLayout();
      // All three kinds of document change, including attribute changes, lead to the same refresh.
      documentListener = new DocumentListener() {
        private final ListSupplierPane listSupplierPane;

        {
          listSupplierPane = ListSupplierPane.this;
        }

        public void changedUpdate(DocumentEvent e) {
          ListSupplierPane.onDocumentChanged(listSupplierPane);
        }

        public void removeUpdate(DocumentEvent e) {
          ListSupplierPane.onDocumentChanged(listSupplierPane);
        }

        public void insertUpdate(DocumentEvent e) {
          ListSupplierPane.onDocumentChanged(listSupplierPane);
        }
      };
      searchField.getDocument().addDocumentListener(documentListener);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

}
