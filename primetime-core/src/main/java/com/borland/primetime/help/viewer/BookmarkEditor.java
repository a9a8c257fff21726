/*
 * Shows a modal dialog listing the bookmarks held in ViewerProperties and lets the user rename,
 * reorder, remove or open them. Row text comes from bookmarkNames, a Vector kept in the same order
 * as the BookmarkTable. Every action changes both by the same row index, then calls updateUI and
 * updateButtons to refresh the view. initialize must run createComponents, loadBookmarkNames and
 * addListeners in that order. Closing runs releaseResources, which detaches the listeners and
 * nulls the fields, so none of the action methods may run afterwards.
 */
package com.borland.primetime.help.viewer;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A dialog box in which user can edit bookmarks: remove, remove all, move to top, move
 * up, move down, move to bottom and go to the selected bookmark page.
 *
 *
 */
public class BookmarkEditor extends DefDialog {

  /**
   * Null when built with the no-argument constructor; hasBookmarks is then false and the list
   * stays empty.
   */
  ViewerFrame frame;
  JPanel contentPane;
  JButton removeButton;
  JButton removeAllButton;
  JButton closeButton;
  JButton moveTopButton;
  JButton moveUpButton;
  JButton moveDownButton;
  JButton moveBottomButton;
  JButton gotoButton;

  JLabel statusLabel;
  JTable bookmarkTable;
  /**
   * Row names in display order. Index i must name the same bookmark as BookmarkTable entry i,
   * because removals, moves, renames and goto address the table by row index.
   */
  Vector bookmarkNames;

  private ButtonListener buttonListener;
  private KeyHandler keyHandler;
  private BookmarkTableModel tableModel;
  private ViewerProperties properties = ViewerProperties.getProperties();

  /**
   *
   * Construct the dialog on a new blank frame
   */
  public BookmarkEditor() {
    // The owner is a fresh Frame that is never displayed, and there is no title; main uses this
    // form.
    super(new Frame(), null, true);
    initialize();
    updateButtons();
  }

  /**
   * Contruct and display dialog box on a provide frame
   *
   * @param frame Jframe The frame this dialog will be displayed on
   */
  public BookmarkEditor(ViewerFrame frame) {
    super(frame, Res._BookmarkEditor, true);
    this.frame = frame;
    initialize();
    // Places the dialog 50 pixels to the right of the viewer window, at the same height.
    setLocation(this.frame.getLocation().x + 50, this.frame.getLocation().y);
    updateButtons();
    // On a modal dialog, show blocks here until the dialog is closed.
    show();
  }

  //Main
  public static void main(String[] args) {
    try {
      // Look-and-feel failures are ignored, so the dialog still opens with the default look.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (UnsupportedLookAndFeelException ex) {
    }
    catch (IllegalAccessException ex) {
    }
    catch (InstantiationException ex) {
    }
    catch (ClassNotFoundException ex) {
    }
    new BookmarkEditor().show();
    // show returns only after the modal dialog closes, so the process exits when the user closes
    // it.
    System.exit(0);
  }

  void handleClose() {
    releaseResources();
  }

  /**
   * Disposes the window first, then drops the listeners and references; Close, Go To, Remove All
   * and Escape all end here.
   */
  void closeEditor() {
    dispose();
    releaseResources();
  }

  //Overridden so resources are released when window is closed
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    // On a window close, resources are released before dispose, the reverse of the order in
    // closeEditor.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      handleClose();
      dispose();
    }
  }

//method sets the dialog box
  private void initialize() {
    // Order matters: the model installed in addListeners reads bookmarkNames, and its first-row
    // selection needs the rows already loaded.
    createComponents();
    loadBookmarkNames();
    addListeners();
    pack();
    // The fixed size overrides the size that pack computed.
    setSize(500, 450);
  }

  /**
   * Bookmarks count only when a viewer frame exists and ViewerProperties returns a BookmarkTable.
   */
  private boolean hasBookmarks() {
    boolean retValue = false;
    if (frame != null)
      if (properties.getBookmarks() != null && properties.getBookmarks() instanceof BookmarkTable)
        retValue = true;
    return retValue;
  }

  /**
   * Updates buttons state based on the current selection
   */
  final void updateButtons() {
    boolean bookmarkAvailable = hasBookmarks();
    // getSelectedRow gives the lowest selected index, so the move buttons follow the topmost
    // selected row; selecting rows 0 and 3 disables Top and Up.
    int index = bookmarkTable.getSelectedRow();
    boolean selectedBookmark = index >= 0;
    //handle remove button
    removeButton.setEnabled(selectedBookmark);

    //handle remove all button
    removeAllButton.setEnabled(bookmarkAvailable && bookmarkTable.getRowCount() > 0);

    //Handle move buttons
    moveTopButton.setEnabled(selectedBookmark && index != 0);
    moveUpButton.setEnabled(selectedBookmark && index != 0);
    // Down and Bottom are disabled only when the topmost selected row is the last row, which means
    // only the last row is selected.
    moveDownButton.setEnabled(selectedBookmark && index != bookmarkNames.size() - 1);
    moveBottomButton.setEnabled(selectedBookmark && index != bookmarkNames.size() - 1);

    //handle Go To button
    gotoButton.setEnabled(selectedBookmark);
  }

//return bookmark table of a viewer
  private BookmarkTable getBookmarks() {
    BookmarkTable ht = null;
    if (hasBookmarks())
      ht = properties.getBookmarks();
    return ht;
  }

  /**
   * Rows take their order from the keys enumeration of the BookmarkTable.
   */
  private void loadBookmarkNames() {
    bookmarkNames = new Vector();
    if (hasBookmarks()) {
      BookmarkTable bkt = getBookmarks();
      Enumeration e = bkt.keys();
      while (e.hasMoreElements()) {
        bookmarkNames.add(e.nextElement());
      }
    }
  }

  private void removeSelected() {
    // Cancels an edit in progress so its value is not written into a row whose index the removal
    // shifts.
    if (bookmarkTable.isEditing()) //if current edit then cancel it!!!
      bookmarkTable.editingCanceled(null);
    int[] selectedRows = bookmarkTable.getSelectedRows();
    if (selectedRows == null || selectedRows.length == 0)
      return;
    bookmarkTable.clearSelection();
    // Removes from the highest index down so that earlier removals do not shift rows still to be
    // removed; a selection of [1,3] removes 3, then 1.
    for (int i = selectedRows.length - 1; i >= 0; i--) {
      properties.getBookmarks().remove(selectedRows[i]);
      bookmarkNames.remove(selectedRows[i]);
    }
    // Reselects the first removed position, limited to the new last row. With 5 rows and [3,4]
    // removed, row 2 is selected. When no rows remain the index is -1 and nothing is selected.
    int selectedIndex = (selectedRows[0] > bookmarkNames.size() - 1) ? bookmarkNames.size() - 1 : selectedRows[0];
    if (selectedIndex >= 0)
      bookmarkTable.setRowSelectionInterval(selectedIndex, selectedIndex);
    // The model ignores table listeners, so the table is redrawn explicitly after each change.
    bookmarkTable.updateUI();
    updateButtons();
  }

  private void clearBookmarks() {
    if (hasBookmarks())
      getBookmarks().clear();
    bookmarkNames.clear();
    // Remove All also closes the dialog.
    closeEditor();
  }

  private void moveSelectedToTop() {
    int[] selectedRows = bookmarkTable.getSelectedRows();
    //move rows to the top
    for (int i = 0; i < selectedRows.length; i++) {
      // Rows move from the last selected upward, and each earlier move to the top pushes the
      // remaining selected rows down by one, hence + i. With [2,5], row 5 goes to 0; the old row 2
      // is now at 3 and goes to 0. The old 2 ends first and the old 5 second, so relative order is
      // kept.
      int tmpIndex = selectedRows[selectedRows.length - 1 - i] + i;
      properties.getBookmarks().moveFirst(tmpIndex);
      bookmarkNames.insertElementAt(bookmarkNames.remove(tmpIndex), 0);
    }
    //Update selected rows after move
    for (int i = 0; i < selectedRows.length; i++)
      selectedRows[i] = i;
    //Update selection of rows after move
    bookmarkTable.clearSelection();
    for (int i = 0; i < selectedRows.length; i++)
      bookmarkTable.addRowSelectionInterval(selectedRows[i], selectedRows[i]);

    bookmarkTable.updateUI();
    updateButtons();
  }

  private void moveSelectedUp() {
    int[] selectedRows = bookmarkTable.getSelectedRows();
    for (int i = 0; i < selectedRows.length; i++) {
      // A row moves only when it is not part of a selected block already against the top. With
      // [0,1,3], rows 0 and 1 stay and row 3 moves to 2.
      if (selectedRows[i] > i) {
        properties.getBookmarks().moveForward(selectedRows[i]);
        bookmarkNames.add(selectedRows[i] - 1, bookmarkNames.remove(selectedRows[i]));
        selectedRows[i]--;
      }
    }
    bookmarkTable.clearSelection();
    //Update selection of rows after move
    for (int i = 0; i < selectedRows.length; i++)
      bookmarkTable.addRowSelectionInterval(selectedRows[i], selectedRows[i]);
    bookmarkTable.updateUI();
    updateButtons();
  }

  private void moveSelectedDown() {
    int[] selectedRows = bookmarkTable.getSelectedRows();
    // Walks from the bottom so that each row's target slot below it has already been cleared.
    for (int i = selectedRows.length - 1; i >= 0; i--) {
      // A row moves only if it sits above the selected block already packed at the end. With 5
      // rows and [1,3,4], rows 4 and 3 stay because 4 < 4 and 3 < 3 fail, and row 1 moves to 2.
      if (selectedRows[i] < bookmarkNames.size() - (selectedRows.length - i)) {
        properties.getBookmarks().moveBackward(selectedRows[i]);
        bookmarkNames.add(selectedRows[i] + 1, bookmarkNames.remove(selectedRows[i]));
        selectedRows[i]++;
      }
    }
    bookmarkTable.clearSelection();
    //Update selection of rows after move
    for (int i = 0; i < selectedRows.length; i++)
      bookmarkTable.addRowSelectionInterval(selectedRows[i], selectedRows[i]);
    bookmarkTable.updateUI();
    updateButtons();
  }

  private void moveSelectedToBottom() {
    int[] selectedRows = bookmarkTable.getSelectedRows();
    //Move rows to the bottom
    for (int i = 0; i < selectedRows.length; i++) {
      // Each earlier move to the end pulls the later selected rows up by one, hence - i. With 5
      // rows and [1,3], row 1 goes to 4; the old row 3 is now at 2 and goes to 4. The old 1 ends
      // at 3 and the old 3 at 4, so order is kept.
      int tmpIndex = selectedRows[i] - i;
      properties.getBookmarks().moveLast(tmpIndex);
      bookmarkNames.add(bookmarkNames.remove(tmpIndex));
    }
    //Update selected rows after move
    int last = bookmarkNames.size() - 1;
    // The moved rows now fill the last n positions, which are selected here counting back from the
    // end.
    for (int i = 0; i < selectedRows.length; i++)
      selectedRows[i] = last - i;
    //Update selection of rows after move
    bookmarkTable.clearSelection();
    for (int i = 0; i < selectedRows.length; i++)
      bookmarkTable.addRowSelectionInterval(selectedRows[i], selectedRows[i]);

    bookmarkTable.updateUI();
    updateButtons();
  }

  private void gotoSelected() {
    int selectedIdx = bookmarkTable.getSelectedRow();
    if (selectedIdx != -1 && frame != null) {
      // The location is looked up by the selected row index and opened in the viewer's browser
      // before the dialog closes; with several rows selected, only the lowest one is used.
      frame.getBrowser().gotoLocation((String)properties.getBookmarks().get(selectedIdx));
      closeEditor();
    }
  }

  private void releaseResources() {
    removeAllButton.removeActionListener(buttonListener);
    closeButton.removeActionListener(buttonListener);
    removeButton.removeActionListener(buttonListener);
    moveTopButton.removeActionListener(buttonListener);
    moveUpButton.removeActionListener(buttonListener);
    moveDownButton.removeActionListener(buttonListener);
    moveBottomButton.removeActionListener(buttonListener);
    gotoButton.removeActionListener(buttonListener);
    bookmarkNames.clear();
    // An empty model stops the table from reading bookmarkNames once that Vector is cleared and
    // dropped.
    bookmarkTable.setModel(new DefaultTableModel());

    bookmarkTable.removeKeyListener(keyHandler);
    removeKeyListener(keyHandler);

    removeAll();
    getContentPane().removeAll();

    buttonListener = null;
    keyHandler = null;

    // After this point any call to updateButtons or the action methods throws
    // NullPointerException.
    statusLabel = null;
    bookmarkTable = null;
    contentPane = null;
    bookmarkNames = null;
    tableModel = null;

    moveTopButton = null;
    moveUpButton = null;
    moveDownButton = null;
    moveBottomButton = null;
    gotoButton = null;
    removeAllButton = null;
    closeButton = null;
    removeButton = null;
  }

  //method to attach UI componebnts listeners
  private void addListeners() {
    buttonListener = new ButtonListener();
    removeButton.addActionListener(buttonListener);
    removeAllButton.addActionListener(buttonListener);
    closeButton.addActionListener(buttonListener);
    moveTopButton.addActionListener(buttonListener);
    moveUpButton.addActionListener(buttonListener);
    moveDownButton.addActionListener(buttonListener);
    moveBottomButton.addActionListener(buttonListener);
    gotoButton.addActionListener(buttonListener);

    // Allows several separate rows to be selected at once, which the move and remove methods
    // handle as a group.
    bookmarkTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    tableModel = new BookmarkTableModel();

    bookmarkTable.setModel(tableModel);
    // Starts with the first bookmark selected so the buttons are usable at once.
    if (hasBookmarks() && bookmarkTable.getRowCount() > 0)
      bookmarkTable.setRowSelectionInterval(0,0);
    keyHandler = new KeyHandler();
    bookmarkTable.addKeyListener(keyHandler);
    // Every selection change re-evaluates which buttons are enabled.
    bookmarkTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        updateButtons();
      }
    });
    // Escape is caught both on the table and on the dialog itself.
    addKeyListener(keyHandler);
  }

  private void createComponents() {
    removeButton = new JButton(Res._Remove);
    removeButton.setMnemonic((Res._RemoveMnemonic).charAt(0));
    removeAllButton = new JButton(Res._RemoveAll);
    removeAllButton.setMnemonic((Res._RemoveAllMnemonic).charAt(0));
    closeButton = new JButton(Res._Close);
    closeButton.setMnemonic((Res._CloseMnemonic).charAt(0));
    moveTopButton = new JButton(Res._MoveTop);
    moveTopButton.setMnemonic((Res._MoveTopMnemonic).charAt(0));
    moveUpButton = new JButton(Res._MoveUp);
    moveUpButton.setMnemonic((Res._MoveUpMnemonic).charAt(0));
    moveDownButton = new JButton(Res._MoveDown);
    moveDownButton.setMnemonic((Res._MoveDownMnemonic).charAt(0));
    moveBottomButton = new JButton(Res._MoveBottom);
    moveBottomButton.setMnemonic((Res._MoveBottomMnemonic).charAt(0));
    gotoButton = new JButton(Res._Goto);
    gotoButton.setMnemonic((Res._GotoMnemonic).charAt(0));
    bookmarkTable = new JTable();
    JScrollPane scrollPane = new JScrollPane();
    scrollPane.getViewport().setView(bookmarkTable);
    scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
    // Installs the renderer for String cells, the class the model reports for its only column.
    bookmarkTable.setDefaultRenderer(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass,
                                     new DefaultTableCellRenderer() {
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
          boolean hasFocus, int row, int column) {
        // The tooltip shows the full bookmark name, which helps when the column is narrower than
        // the text.
        super.setToolTipText((String)value);
        Component cpn = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (isSelected) {
          setBackground(table.getSelectionBackground());
          setForeground(table.getSelectionForeground());
        }
        else { //if regular let UI display same as label
          // Unselected rows use label colours instead of the table's usual cell colours.
          setBackground(UIManager.getColor("Label.background"));
          setForeground(UIManager.getColor("Label.foreground"));
        }
        return cpn;
      }
    });

    contentPane = (JPanel)this.getContentPane();
    contentPane.setLayout(new GridBagLayout());
    // The list fills column 0 across all eight button rows and takes all spare width.
    contentPane.add(scrollPane, new GridBagConstraints(0, 0, 1, 8, 1.0, 1.0
                                                       , GridBagConstraints.CENTER
                                                       , GridBagConstraints.BOTH
                                                       , new Insets(8, 8, 8, 0), 0, 0));
    contentPane.add(moveTopButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                          , GridBagConstraints.CENTER
                                                          , GridBagConstraints.HORIZONTAL
                                                          , new Insets(8, 8, 0, 8), 0, 0));
    contentPane.add(moveUpButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                         , GridBagConstraints.CENTER
                                                         , GridBagConstraints.HORIZONTAL
                                                         , new Insets(8, 8, 0, 8), 0, 0));
    contentPane.add(moveDownButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                                           , GridBagConstraints.CENTER
                                                           , GridBagConstraints.HORIZONTAL
                                                           , new Insets(8, 8, 0, 8), 0, 0));
    // Bottom and Remove All carry the extra height, with weight 0.5 each, and sit at the bottom of
    // their cells, so spare space opens above them.
    contentPane.add(moveBottomButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.5
                                                             , GridBagConstraints.SOUTH
                                                             , GridBagConstraints.HORIZONTAL
                                                             , new Insets(8, 8, 0, 8), 0, 0));
    contentPane.add(removeButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                                                         , GridBagConstraints.CENTER
                                                         , GridBagConstraints.HORIZONTAL
                                                         , new Insets(8, 8, 0, 8), 0, 0));
    contentPane.add(removeAllButton, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.5
                                                            , GridBagConstraints.SOUTH
                                                            , GridBagConstraints.HORIZONTAL
                                                            , new Insets(8, 8, 0, 8), 0, 0));
    contentPane.add(gotoButton, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
                                                       , GridBagConstraints.CENTER
                                                       , GridBagConstraints.HORIZONTAL
                                                       , new Insets(8, 8, 0, 8), 0, 0));
    contentPane.add(closeButton, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
                                                        , GridBagConstraints.CENTER
                                                        , GridBagConstraints.HORIZONTAL
                                                        , new Insets(8, 8, 8, 8), 0, 0));
    // Close is handed to DefDialog as the dialog's cancel button.
    setCancelButton(closeButton);
  }


  /**
   * Table model that reads straight from bookmarkNames. It ignores listener registration, so
   * changes become visible only through the updateUI calls in the action methods.
   */
  class BookmarkTableModel implements TableModel {
    public int getRowCount() {
      // The row count comes from the BookmarkTable while the cell values come from bookmarkNames,
      // so the two must stay the same size.
      int retVal = 0;
      if (hasBookmarks())
        retVal = getBookmarks().size();
      return retVal;
    }

    public int getColumnCount() {
      return 1;
    }

    public String getColumnName(int c) {
      return Res._BookMarkColumnName;
    }

    public Class getColumnClass(int c) {
      return BookmarkEditor.stringClass == null ? (BookmarkEditor.stringClass = BookmarkEditor.classForName("java.lang.String")) : BookmarkEditor.
          stringClass;
    }

    /**
     * Every cell is editable, and a committed edit renames the bookmark.
     */
    public boolean isCellEditable(int r, int c) {
      return true;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      return bookmarkNames.get(rowIndex);
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
      // Renames in both stores so the row and the BookmarkTable entry keep the same index and
      // name.
      bookmarkNames.set(rowIndex, value);
      getBookmarks().rename(rowIndex, value);
    }

    public void addTableModelListener(TableModelListener l) {
    }

    public void removeTableModelListener(TableModelListener l) {
    }
  }



  class KeyHandler implements KeyListener {
    public void keyPressed(KeyEvent e) {
      // Escape closes the editor the same way the Close button does.
      if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        closeEditor();
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }
  }

  //Attach listener to button
  class ButtonListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();
      if (source == removeButton)
        removeSelected();
      else if (source == removeAllButton)
        clearBookmarks();
      else if (source == moveTopButton)
        moveSelectedToTop();
      else if (source == moveUpButton)
        moveSelectedUp();
      else if (source == moveDownButton)
        moveSelectedDown();
      else if (source == moveBottomButton)
        moveSelectedToBottom();
      else if (source == gotoButton)
        gotoSelected();
      else if (source == closeButton)
        closeEditor();
    }
  }

  /**
   * The String class is cached on first use by the renderer registration and by getColumnClass.
   */
  static Class stringClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex) {
      // A missing class is rethrown as an Error, so callers need no checked-exception handling.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
