package com.borland.primetime.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list of elements with buttons beside it to add, edit, remove and reorder them. The panel works
 * on the ArrayList given to setList itself, so the caller sees every change in its own list.
 * Subclasses supply new and edited elements through the hook methods.
 */
public class ListPanel extends JPanel implements ListCellRenderer {
  private ArrayList elements = new ArrayList();
  private ElementModel listModel = new ElementModel();
  private JList list = new JList(listModel);
  private JScrollPane listScrollPane = new JScrollPane(list);
  private JButton addButton = new JButton();
  private JButton editButton = new JButton();
  private JButton removeButton = new JButton();
  private JButton moveUpButton = new JButton();
  private JButton moveDownButton = new JButton();
  private boolean spaced;

  /**
   * Draws each row; it is given the element's name from getElementName.
   */
  protected ListCellRenderer defaultListCellRenderer = new DefaultListCellRenderer();

  private class ElementModel extends AbstractListModel {
    public int getSize() {
      return elements.size();
    }

    public Object getElementAt(int index) {
      return elements.get(index);
    }

    void changed() {
      fireContentsChanged(this, 0, Integer.MAX_VALUE);
    }
  }

  private void jbInit() {
    list.setCellRenderer(this);
    list.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        listChanged();
      }
    });
    // A double click edits the row it selected, as the Edit button would.
    list.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && editButton.isVisible() && editButton.isEnabled())
          editSelectedListElement();
      }
    });

    addButton.setText(Res.addButton);
    addButton.setMnemonic(Res.blankText3.charAt(0));
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doAdd();
      }
    });
    editButton.setText(Res.editButton);
    editButton.setMnemonic(Res.blankText8.charAt(0));
    editButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        editSelectedListElement();
      }
    });
    removeButton.setText(Res.removeButton);
    removeButton.setMnemonic(Res.blankText1.charAt(0));
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeSelectedListElements();
      }
    });
    moveUpButton.setText(Res.moveUpLabel);
    moveUpButton.setMnemonic(Res.blankText12.charAt(0));
    moveUpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        moveSelectedListElement(-1);
      }
    });
    moveDownButton.setText(Res.moveDownLabel);
    moveDownButton.setMnemonic(Res.blankText11.charAt(0));
    moveDownButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        moveSelectedListElement(1);
      }
    });

    // Same grid as TablePanel: Add, Edit and Remove at the top, the move buttons at the bottom.
    // Subclasses may put a button of their own into the Edit cell when Edit is hidden.
    int offset = spaced ? 6 : 0;
    setLayout(new GridBagLayout());
    add(listScrollPane, new GridBagConstraints(0, 0, 1, 5, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(offset, offset, offset, 0), 0, 0));
    add(addButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(offset, 6, 0, offset), 0, 0));
    add(editButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, offset), 0, 0));
    add(removeButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, offset), 0, 0));
    add(moveUpButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 0, offset), 0, 0));
    add(moveDownButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, offset, offset), 0, 0));
  }

  /**
   * Called whenever the list or its selection changes; recomputes which buttons are enabled. It
   * also runs from the constructor, before a subclass has set its own fields.
   */
  protected void listChanged() {
    int[] selected = list.getSelectedIndices();
    int size = elements.size();
    boolean removable = selected.length > 0;
    for (int i = 0; i < selected.length && removable; i++)
      removable = selected[i] < size && canRemove(selected[i]);
    removeButton.setEnabled(removable);
    editButton.setEnabled(selected.length == 1 && selected[0] < size);
    moveUpButton.setEnabled(selected.length == 1 && selected[0] < size && canMoveUp(selected[0], size));
    moveDownButton.setEnabled(selected.length == 1 && selected[0] < size && canMoveDown(selected[0], size));
    addButton.setEnabled(canAdd());
  }

  protected boolean canAdd() {
    return true;
  }

  protected boolean canRemove(int index) {
    return true;
  }

  protected boolean canMoveUp(int index, int listSize) {
    return index > 0;
  }

  protected boolean canMoveDown(int index, int listSize) {
    return index < listSize - 1;
  }

  /**
   * Hook method. Returns a new element to add, or null to add nothing.
   */
  protected Object promptForElement() {
    return null;
  }

  /**
   * Hook method. Returns the edited element that replaces the given one, or null to leave it.
   */
  protected Object editElement(Object element) {
    return element;
  }

  /**
   * The text shown for an element.
   */
  protected String getElementName(Object element) {
    return String.valueOf(element);
  }

  /**
   * What the Add button does; by default it prompts for one element.
   */
  protected void doAdd() {
    addListElement();
  }

  public void addListElement() {
    Object element = promptForElement();
    if (element != null)
      addListElement(element);
  }

  /**
   * Appends the element and selects it.
   */
  public void addListElement(Object element) {
    elements.add(element);
    listModel.changed();
    selectIndex(elements.size() - 1);
  }

  public void editSelectedListElement() {
    int index = list.getSelectedIndex();
    if (index == -1)
      return;
    Object element = editElement(elements.get(index));
    if (element != null) {
      elements.set(index, element);
      listModel.changed();
      listChanged();
    }
  }

  /**
   * Removes every selected element; the row that takes the place of the last removed one is
   * selected.
   */
  public void removeSelectedListElements() {
    int[] selected = list.getSelectedIndices();
    if (selected.length == 0)
      return;
    list.clearSelection();
    for (int i = selected.length - 1; i >= 0; i--)
      elements.remove(selected[i]);
    listModel.changed();
    int index = Math.min(selected[0], elements.size() - 1);
    if (index >= 0)
      selectIndex(index);
    listChanged();
  }

  /**
   * -1 moves the selected element up, 1 down; a move past either end does nothing.
   */
  public void moveSelectedListElement(int delta) {
    int index = list.getSelectedIndex();
    int target = index + delta;
    if (index == -1 || target < 0 || target >= elements.size())
      return;
    elements.add(target, elements.remove(index));
    listModel.changed();
    selectIndex(target);
  }

  private void selectIndex(int index) {
    list.setSelectedIndex(index);
    list.ensureIndexIsVisible(index);
  }

  /**
   * Returns the first selected element, or null.
   */
  public Object getSelectedListElement() {
    int index = list.getSelectedIndex();
    return index == -1 || index >= elements.size() ? null : elements.get(index);
  }

  /**
   * The list the panel shows and edits.
   */
  public ArrayList getList() {
    return elements;
  }

  /**
   * Shows the given list; later edits change this same list.
   */
  public void setList(ArrayList elements) {
    this.elements = elements != null ? elements : new ArrayList();
    list.clearSelection();
    listModel.changed();
    listChanged();
  }

  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    return defaultListCellRenderer.getListCellRendererComponent(list, getElementName(value), index, isSelected, cellHasFocus);
  }

  public void setAddButtonVisible(boolean visible) {
    addButton.setVisible(visible);
  }

  public void setEditButtonVisible(boolean visible) {
    editButton.setVisible(visible);
  }

  public void setMoveButtonsVisible(boolean visible) {
    moveUpButton.setVisible(visible);
    moveDownButton.setVisible(visible);
  }

  protected JScrollPane getListScrollPane() {
    return listScrollPane;
  }

  protected JButton getAddButton() {
    return addButton;
  }

  protected JButton getEditButton() {
    return editButton;
  }

  protected JButton getRemoveButton() {
    return removeButton;
  }

  protected JButton getMoveUpButton() {
    return moveUpButton;
  }

  protected JButton getMoveDownButton() {
    return moveDownButton;
  }

  /**
   * A mnemonic of 0 keeps the default one.
   */
  public ListPanel(String addLabel, char addMnemonic, String editLabel, char editMnemonic, String removeLabel, char removeMnemonic) {
    this(true);
    addButton.setText(addLabel);
    editButton.setText(editLabel);
    removeButton.setText(removeLabel);
    if (addMnemonic != 0) addButton.setMnemonic(addMnemonic);
    if (editMnemonic != 0) editButton.setMnemonic(editMnemonic);
    if (removeMnemonic != 0) removeButton.setMnemonic(removeMnemonic);
  }

  /**
   * @param spaced whether the panel leaves a 6 pixel margin around the list and buttons
   */
  public ListPanel(boolean spaced) {
    this.spaced = spaced;
    jbInit();
    listChanged();
  }
}
