/*
 * A reusable panel that shows a JTable backed by a DefaultTableModel, with a column of Add, Edit,
 * Remove, Move Up and Move Down buttons to its right. Subclasses supply new rows through
 * promptForElements and edited rows through editElements, and they can refuse actions through the
 * can* hooks. Every model change and every selection change goes to tableChangedEvent, which
 * recomputes which buttons are enabled and then notifies the registered ChangeListeners. The
 * constructors must create the buttons, the listener list and the model before jbInit runs,
 * because jbInit dereferences all of them.
 */
package com.borland.primetime.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public abstract class TablePanel extends JPanel {
  private JScrollPane scrollPane;
  private DefaultTableModel tableModel;
  private JButton addButton;
  private JButton editButton;
  private JButton removeButton;
  private JButton moveDownButton;
  private JButton moveUpButton;
  private ArrayList changeListeners;
  /**
   * When true, jbInit puts 6-pixel insets on the outer edges of the layout; it is read only once,
   * inside jbInit, so it must be assigned before that call.
   */
  private boolean spaced = true;

  /**
   * The row and column under the mouse pick the cell whose value becomes the tooltip; a point
   * below the last row gives idx -1 and therefore no tooltip.
   */
  protected JTable pathTable = new JTable() {
    public String getToolTipText(MouseEvent e) {
      if (e != null) {
        int idx= this.rowAtPoint(e.getPoint());
        int col= this.columnAtPoint(e.getPoint());
        if(idx != -1) {
          Object value= pathTable.getValueAt(idx, col);
          return getElementTooltipText(value);
        }
      }
      return null;
    }
  };

  /**
   * Runs once, from TablePanel(boolean), after the model and buttons exist. Both model events and
   * selection events call tableChangedEvent, so button states follow either kind of change.
   */
  protected void jbInit() throws Exception {
    tableModel.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        tableChangedEvent();
      }
    });

    pathTable.setModel(tableModel);

    pathTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        tableChangedEvent();
      }
    });

    // A double click goes through doubleClickSelected to doubleClickElement, which opens the
    // editor unless a subclass overrides it.
    pathTable.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2) {
          doubleClickSelected();
        }
      }
    });

    // This replaces the scroll pane built in the constructor. Its preferred width is clamped to
    // 200..400: a table wanting 550 reports 400, and one wanting 120 reports 200. The height is
    // fixed at 200 whatever the row count.
    scrollPane = new JScrollPane(pathTable) {
      public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        dim.width = Math.max(200, Math.min(400, dim.width));
        dim.height = 200;
        return dim;
      }
    };

    scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
    // Matching the viewport to the table keeps the empty area below the last row the same colour
    // as the rows.
    scrollPane.setBackground(pathTable.getBackground());
    scrollPane.getViewport().setBackground(pathTable.getBackground());

    addButton.setText(Res.addButton);
    addButton.setMnemonic(Res.blankText3.charAt(0));
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addRowElements();
      }
    });

    editButton.setText(Res.editButton);
    editButton.setMnemonic(Res.blankText8.charAt(0));
    // Edit, Remove and both move buttons start disabled and are enabled by tableChangedEvent once
    // a suitable selection exists.
    editButton.setEnabled(false);
    editButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        editSelectedRowElements();
      }
    });

    removeButton.setText(Res.removeButton);
    removeButton.setMnemonic(Res.blankText1.charAt(0));
    removeButton.setEnabled(false);
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeSelectedRowsElements();
      }
    });

    moveUpButton.setText(Res.moveUpLabel);
    moveUpButton.setMnemonic(Res.blankText12.charAt(0));
    moveUpButton.setEnabled(false);
    moveUpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        moveSelectedRowElements(-1);
      }
    });

    moveDownButton.setText(Res.moveDownLabel);
    moveDownButton.setMnemonic(Res.blankText11.charAt(0));
    moveDownButton.setEnabled(false);
    moveDownButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        moveSelectedRowElements(1);
      }
    });

    // Layout this panel
    int offset = spaced ? 6 : 0;
    // The offset of 6 or 0 applies only to the outer edges; the gaps between the buttons, and
    // between the table and the buttons, stay at 6.
    this.setLayout(new GridBagLayout());
    // The scroll pane spans all five button rows in column 0 and takes all extra width and height.
    this.add(scrollPane,
        new GridBagConstraints(0, 0, 1, 5, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(offset, offset, offset, 0), 0, 0));

    this.add(addButton,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(offset, 6, 0, offset), 0, 0));
    this.add(editButton,
        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, offset), 0, 0));
    // Remove has weighty 1.0, so its row absorbs the extra height; anchored NORTH, it stays under
    // Edit, while Move Up (anchored SOUTH) and Move Down sit at the bottom.
    this.add(removeButton,
        new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, offset), 0, 0));
    this.add(moveUpButton,
        new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, offset), 0, 0));
    this.add(moveDownButton,
        new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, offset, offset), 0, 0));
  }

  /**
   * The look and feel can change the table background. The update is deferred with invokeLater so
   * it runs after this call returns, and the null check covers a panel whose scroll pane is not
   * yet assigned.
   */
  public void updateUI() {
    super.updateUI();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (scrollPane != null && scrollPane.getViewport() != null) {
          scrollPane.setBackground(pathTable.getBackground());
          scrollPane.getViewport().setBackground(pathTable.getBackground());
        }
      }
    });
  }

  /**
   * Derives every button state from the current selection. For example, with three removable rows
   * selected, Remove is on, while Edit and both move buttons are off because they need exactly one
   * row.
   */
  protected void tableChangedEvent() {
    int selectedRows[] = pathTable.getSelectedRows();

    // An empty table is treated as having no selection, so the can* hooks never receive row
    // indices the model no longer holds.
    if(pathTable.getRowCount() == 0)
      selectedRows= new int [] {};

    // Remove is enabled only if every selected row passes canRemove; a single refusal disables it.
    if (selectedRows.length != 0) {
      boolean removablePaths = true;
      for (int i = 0; i < selectedRows.length; i++) {
        if (!canRemove(selectedRows[i])) {
          removablePaths = false;
          break;
        }
      }
      removeButton.setEnabled(removablePaths);
    } else {
      removeButton.setEnabled(false);
    }

    // Only enable if exactly one editable row is selected
    editButton.setEnabled(selectedRows.length == 1 &&
    										canEdit(selectedRows[0]));

    // Enable the move buttons for a single selected row that can move
    moveUpButton.setEnabled(selectedRows.length == 1 &&
    												canMoveUp(selectedRows[0],
    												          tableModel.getRowCount()));


    // For example, with row 4 of 5 selected, canMoveUp(4, 5) is true but canMoveDown(4, 5) is
    // false, because 4 is not below 5 - 1.
    moveDownButton.setEnabled(selectedRows.length == 1 &&
    													canMoveDown(selectedRows[0],
    													            tableModel.getRowCount()));

    // canAdd is consulted on every change, so a subclass can turn Add off based on the current
    // rows.
    addButton.setEnabled(canAdd());

    // Update any change listeners
    for (int i = 0; i < changeListeners.size(); i++) {
    	((ChangeListener)changeListeners.get(i)).stateChanged(
    			new ChangeEvent(this));
    }
  }

  /**
   * Hiding the buttons does not stop tableChangedEvent from setting their enabled state.
   */
  public void setMoveButtonsVisible(boolean vis) {
    moveUpButton.setVisible(vis);
    moveDownButton.setVisible(vis);
  }

  public void setEditButtonVisible(boolean vis) {
    editButton.setVisible(vis);
  }

  public void removeChangeListener(ChangeListener l) {
    changeListeners.remove(l);
  }

  public void addChangeListener(ChangeListener l) {
    changeListeners.add(l);
  }

  /**
   * By default any row except the last can move down.
   */
  protected boolean canMoveDown(int idx, int num) {
    if (idx < num - 1) {
      return true;
    }
    return false;
  }

  /**
   * By default any row except the first can move up.
   */
  protected boolean canMoveUp(int idx, int num) {
    if (idx > 0) {
      return true;
    }
    return false;
  }

  protected boolean canEdit(int idx) {
    return true;
  }

  protected boolean canRemove(int idx) {
    return true;
  }

  /**
   * Hook method. Implemented by the client to edit the elements of a row.
   * @param elementsIn Object[]
   * @return Object[] the edited elements, or null to leave the row unchanged
   */
  protected abstract Object[] editElements(Object[] elementsIn);

  /**
   * Hook method. Implemented by the client to provide new elements.
   * @return Object[] the elements to add, or null to add nothing
   */
  protected abstract Object[] promptForElements();

  protected boolean canAdd() {
    return true;
  }

  /**
   * An offset of -1 moves up and 1 moves down. Only the row returned by getSelectedRow moves. For
   * example, start 2 with offset -1 gives end 1: the model moves row 2 to index 1, and the
   * selection and scroll follow it. A target outside 0..rowCount-1 is ignored.
   */
  public void moveSelectedRowElements(int offset) {
    int start = pathTable.getSelectedRow();
    int end = start + offset;

    if(start == -1 || end < 0 || end >= tableModel.getRowCount())
      return;

    tableModel.moveRow(start, start, end);
    pathTable.getSelectionModel().setSelectionInterval(end, end);
    scrollToRow(end);
  }

  private void doubleClickSelected() {
    int row = pathTable.getSelectedRow();
    if (row == -1) {
      return;
    }
    doubleClickElement(row, pathTable.getSelectedColumn(),
                       getRowElements(row));
  }

  /**
   * Rows are sorted and removed from the highest index down, so each removal leaves the indices
   * still to remove unchanged; selected {1, 3} removes 3 and then 1. elementsRemoved is called
   * while the row can still be read.
   */
  public void removeSelectedRowsElements() {
    final int rows[] = pathTable.getSelectedRows();
    Arrays.sort(rows);
    for(int j = rows.length-1; j >= 0; j--) {
      int row = rows[j];
      Object elementsRemoved[] = getRowElements(row);
      elementsRemoved(elementsRemoved, row);

      // Clearing the selection first means the removeRow event reaches tableChangedEvent with no
      // stale selection; the next selection is set afterwards.
      pathTable.getSelectionModel().clearSelection();
      tableModel.removeRow(row);
      // If the removed row was the last one, the new last row is selected instead. For example,
      // with 3 rows, removing row 2 leaves a count of 2 and selects 1; removing the only row
      // leaves -1, so nothing is selected.
      if (row == tableModel.getRowCount()) row--;

      // Reselect row that the removal will cause selection to shift to above the fold.
      // Note that since we are possibly removing multiple rows we must take care not to
      //  try to select a row that is now greater than the row count.
      if ( row >= 0 )
        pathTable.getSelectionModel().setSelectionInterval(row, row);
    }
  }

  /**
   * The selected row's values go to editElements, and each returned element is written back into
   * the column with the same index. A null result leaves the row unchanged.
   */
  public void editSelectedRowElements() {
    int row = pathTable.getSelectedRow();
    if(row == -1)
      return;

    Object[] elements = getRowElements(row);
    elements = editElements(elements);

    if(elements == null)
      return;

    for (int i = 0; i < elements.length; i++) {
      pathTable.setValueAt(elements[i], row, i);
    }
  }

  /**
   * Accepts either one row as a flat array or a batch of rows as an array of Object[], told apart
   * by the first element. {{"a","b"},{"c","d"}} adds two rows, {"a","b"} adds one, and an empty
   * array takes the single-row branch. The last row is then selected and scrolled into view.
   */
  protected void addRowElements(Object[] elements) {
    if(elements == null)
      return;

    if (elements.length > 0 && elements[0] instanceof Object[]) {
      for (int i = 0; i < elements.length; i++)
        tableModel.addRow((Object[])elements[i]);
    }
    else {
      tableModel.addRow(elements);
    }

    int idx = pathTable.getRowCount() - 1;

    // Select the new row
    pathTable.getSelectionModel().setSelectionInterval(idx, idx);

    scrollToRow(idx);
  }

  /**
   * The Add button's entry point; a null from promptForElements adds nothing.
   */
  public void addRowElements() {
    Object[] elements = promptForElements();
    addRowElements(elements);
  }

  private void scrollToRow(int idx) {
    // Scrolling to column 1's cell rectangle brings the row vertically into view.
    Rectangle bounds = pathTable.getCellRect(idx, 1, false);
    if(bounds != null)
      pathTable.scrollRectToVisible(bounds);
  }

  /**
   * Measures the text in the look and feel's table font, adds 10.5 and truncates. For example, a
   * measured width of 42.3 becomes 52.8, then 52, which leaves about 10 pixels of padding.
   */
  public static int computeStringWidth(String str) {
    Font f= UIManager.getFont("Table.font");
    FontRenderContext ctx= new FontRenderContext(null, false, false);
    return (int)(f.getStringBounds(str, ctx).getWidth()+10.5);
  }


  /**
   * Hook method. Override to be notified when a row is removed.
   * @param elementsRemoved Object[] the elements of the removed row
   * @param row int
   */
  protected void elementsRemoved(Object elementsRemoved[], int row) { // client override ot be notified of removal
  }

  /**
   * Hook method. Override to be notified of a double click on a row.
   * @param row int
   * @param column int
   * @param elements Object[] the elements of the clicked row
   */
  protected void doubleClickElement(int row, int column, Object elements[]) { // client override ot be notified of double click
    // By default the arguments are ignored and the currently selected row is opened in the editor.
    editSelectedRowElements();
  }

  protected JButton getMoveDownButton() {
    return moveDownButton;
  }

  protected JButton getMoveUpButton() {
    return moveUpButton;
  }

  protected JButton getRemoveButton() {
    return removeButton;
  }

  protected JButton getEditButton() {
    return editButton;
  }

  protected JButton getAddButton() {
    return addButton;
  }

  protected JScrollPane getTableScrollPane() {
    return scrollPane;
  }

  /**
   * Returns a copy of the values of each selected row, in selection order; an empty array is
   * returned when nothing is selected.
   */
  public Object[][] getSelectedRowsElements() {
    int rows[] = pathTable.getSelectedRows();
    int columns = tableModel.getColumnCount();
    Object[][] obj = new Object[rows.length][columns];

    for (int i = 0; i < rows.length; i++) {
      for (int j = 0; j < columns; j++) {
        obj[i][j] = tableModel.getValueAt(rows[i], j);
      }
    }

    return obj;
  }

  /**
   * Returns null when no row is selected or when the selected index is not below the model's row
   * count.
   */
  public Object[] getSelectedRowElements() {
    int row = pathTable.getSelectedRow();
    if (row != -1 && row < tableModel.getRowCount()) {
      return getRowElements(row);
    }
    return null;
  }

  /**
   * Disabling turns everything off. Enabling restores only the table and Add; the other buttons
   * wait for the next tableChangedEvent.
   */
  public void setEnabled(boolean enabled) {
    if (!enabled) {
      editButton.setEnabled(false);
      moveDownButton.setEnabled(false);
      moveUpButton.setEnabled(false);
      removeButton.setEnabled(false);
      pathTable.setEnabled(false);
      addButton.setEnabled(false);
    } else {
      pathTable.setEnabled(true);
      addButton.setEnabled(true);
    }
  }

  /**
   * Returns a row-by-row copy of the model; it is synchronized on this panel, like
   * setTableElements.
   */
  public synchronized Object[][] getTableElements() {
    ArrayList oList = new ArrayList();
    int rows = tableModel.getRowCount();
    int columns = tableModel.getColumnCount();
    for (int i = 0; i < rows; i++) {
      Object[] o = new Object[columns];
      for (int j = 0; j < columns; j++) {
        o[j] = tableModel.getValueAt(i, j);
      }
      oList.add(o);
    }
    return(Object[][])oList.toArray(new Object[oList.size()][]);
  }

  /**
   * Clears the model and then adds each row; every addRow fires a model event that reaches
   * tableChangedEvent.
   */
  public synchronized void setTableElements(Object[][] elements) {
    tableModel.setRowCount(0);
    for (int i = 0; i < elements.length; i++) {
      tableModel.addRow(elements[i]);
    }
  }

  /**
   * This must be called before jbInit, which attaches the model to the table and registers its
   * listener; this method itself only assigns the field.
   */
  protected synchronized void setTableModel(DefaultTableModel tableModel) {
    this.tableModel = tableModel;
  }

  public DefaultTableModel getTableModel() {
    return tableModel;
  }

  public JTable getTable() {
    return pathTable;
  }

  protected String getElementTooltipText(Object value) {
    // Default tooltip is the cell value's toString, or none for an empty cell.
    return value == null ? null : value.toString();
  }

  /**
   * Copies one row's values in model column order.
   */
  private Object[] getRowElements(int row) {
    Object elements[] = new Object[tableModel.getColumnCount()];
    for(int i = 0; i < elements.length; i++) {
      elements[i] = tableModel.getValueAt(row, i);
    }
    return elements;
  }

  /**
   * A mnemonic of 0 keeps the mnemonic that jbInit already set.
   */
  public TablePanel(boolean spaced, String addLabel, char addMnemonic, String editLabel, char editMnemonic, String remLabel, char remMnemonic) {
    this(spaced, addLabel, editLabel, remLabel);
    if(addMnemonic != 0) addButton.setMnemonic(addMnemonic);
    if(editMnemonic != 0) editButton.setMnemonic(editMnemonic);
    if(remMnemonic != 0) removeButton.setMnemonic(remMnemonic);
  }

  public TablePanel(String addLabel, char addMnemonic, String editLabel, char editMnemonic, String remLabel, char remMnemonic) {
    this(addLabel, editLabel, remLabel);
    if(addMnemonic != 0) addButton.setMnemonic(addMnemonic);
    if(editMnemonic != 0) editButton.setMnemonic(editMnemonic);
    if(remMnemonic != 0) removeButton.setMnemonic(remMnemonic);
  }

  /**
   * The labels replace the button text set in jbInit.
   */
  public TablePanel(String addLabel, String editLabel, String remLabel) {
    this();
    addButton.setText(addLabel);
    editButton.setText(editLabel);
    removeButton.setText(remLabel);
  }

  public TablePanel(boolean spaced, String addLabel, String editLabel, String remLabel) {
    this(spaced);
    addButton.setText(addLabel);
    editButton.setText(editLabel);
    removeButton.setText(remLabel);
  }

  /**
   * Every other constructor ends up here. The buttons, listener list, spaced flag and model are
   * all set before jbInit needs them. An exception from jbInit is printed, and the panel is left
   * as far as jbInit got.
   */
  public TablePanel(boolean spaced) {
    scrollPane = new JScrollPane(pathTable);
    changeListeners = new ArrayList();
    addButton = new JButton();
    editButton = new JButton();
    removeButton = new JButton();
    moveUpButton = new JButton();
    moveDownButton = new JButton();
    this.spaced = spaced;
    setTableModel(new DefaultTableModel());
    try {
      jbInit();
    } catch(Exception exc) {
      exc.printStackTrace();
    }
  }

  /**
   * Builds a spaced panel with the default labels.
   */
  public TablePanel() {
    this(true);
  }

}
